/*
 * Reads one integer with glGetInteger and restores it through the supplied setter.
 */
package dev.lanralix.render.gl

import org.lwjgl.opengl.GL33C.*

internal class Value(private val name: Int, private val set: (Int) -> Unit) : GlStateSet.Item(1) {
    override fun read(values: IntArray, at: Int) { values[at] = glGetInteger(name) }
    override fun write(values: IntArray, at: Int) = set(values[at])
}
