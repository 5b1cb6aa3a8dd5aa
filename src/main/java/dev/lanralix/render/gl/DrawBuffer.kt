/*
 * Saves and restores one indexed draw buffer's blend enable and color write mask as five ints: the
 * blend flag, then the red, green, blue and alpha mask entries.
 */
package dev.lanralix.render.gl

import org.lwjgl.opengl.GL33C.*

/** Blend enable plus write mask (glColorMaski). */
internal class DrawBuffer(private val index: Int) : GlStateSet.Item(5) {
    override fun read(values: IntArray, at: Int) {
        values[at] = if (glIsEnabledi(GL_BLEND, index)) 1 else 0
        val mask = IntArray(4)
        glGetIntegeri_v(GL_COLOR_WRITEMASK, index, mask)
        // The mask fills slots at+1 to at+4, the order write reads them back in.
        mask.copyInto(values, at + 1)
    }

    override fun write(values: IntArray, at: Int) {
        if (values[at] != 0) glEnablei(GL_BLEND, index) else glDisablei(GL_BLEND, index)
        glColorMaski(index, values[at + 1] != 0, values[at + 2] != 0, values[at + 3] != 0, values[at + 4] != 0)
    }
}
