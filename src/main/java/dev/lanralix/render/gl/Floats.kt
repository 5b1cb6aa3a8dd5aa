package dev.lanralix.render.gl

import org.lwjgl.opengl.GL33C

/**
 * State read with glGetFloatv under [name] and stored as raw float bits;
 * restoring hands the floats to [set].
 */
internal class Floats(
    private val name: Int,
    size: Int,
    private val set: (FloatArray) -> Unit,
) : GlStateSet.Item(size) {
    override fun read(values: IntArray, at: Int) {
        // Four floats are read here, so an item with size above 4 would index past this array.
        val read = FloatArray(4)
        GL33C.glGetFloatv(name, read)
        // Raw bits keep each float exact inside the IntArray, and write turns them back with
        // Float.fromBits.
        for (i in 0 until size) values[at + i] = read[i].toRawBits()
    }

    override fun write(values: IntArray, at: Int) {
        set(FloatArray(size) { Float.fromBits(values[at + it]) })
    }
}
