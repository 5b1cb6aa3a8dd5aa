/*
 * Saves the active texture unit, then each unit's 2D texture binding and, if samplers is set, its
 * sampler binding. With count 2 and samplers, the five slots are active, tex0, sampler0, tex1,
 * sampler1.
 */
package dev.lanralix.render.gl

import org.lwjgl.opengl.GL33C.*

internal class TextureUnits(private val count: Int, private val samplers: Boolean) :
    GlStateSet.Item(1 + count * if (samplers) 2 else 1) {
    override fun read(values: IntArray, at: Int) {
        val active = glGetInteger(GL_ACTIVE_TEXTURE)
        values[at] = active
        var i = at + 1
        repeat(count) { unit ->
            glActiveTexture(GL_TEXTURE0 + unit)
            values[i++] = glGetInteger(GL_TEXTURE_BINDING_2D)
            if (samplers) values[i++] = glGetInteger(GL_SAMPLER_BINDING)
        }
        // Reading switches units, so the original active unit is put back afterwards.
        glActiveTexture(active)
    }

    override fun write(values: IntArray, at: Int) {
        var i = at + 1
        repeat(count) { unit ->
            glActiveTexture(GL_TEXTURE0 + unit)
            glBindTexture(GL_TEXTURE_2D, values[i++])
            if (samplers) glBindSampler(unit, values[i++])
        }
        // The active unit is restored last, after each unit's bindings are written.
        glActiveTexture(values[at])
    }
}
