/*
 * Reads several integers in the order of names. On restore, a copy of that slice goes to the
 * setter in one call.
 */
package dev.lanralix.render.gl

import org.lwjgl.opengl.GL33C.*

internal class Values(private val names: IntArray, private val set: (IntArray) -> Unit) :
    GlStateSet.Item(names.size) {
    override fun read(values: IntArray, at: Int) {
        names.indices.forEach { values[at + it] = glGetInteger(names[it]) }
    }

    override fun write(values: IntArray, at: Int) =
        set(values.copyOfRange(at, at + size))
}
