/*
 * Saves one GL enable flag as 1 or 0. On restore, any nonzero value enables the capability.
 */
package dev.lanralix.render.gl

import org.lwjgl.opengl.GL33C.*

internal class Switch(private val capability: Int) : GlStateSet.Item(1) {
    override fun read(values: IntArray, at: Int) { values[at] = if (glIsEnabled(capability)) 1 else 0 }
    override fun write(values: IntArray, at: Int) =
        if (values[at] != 0) glEnable(capability) else glDisable(capability)
}
