/*
 * Stores the mode, the rectangle count, then up to max rectangles of four ints each. For example,
 * max 8 gives 34 slots.
 */
package dev.lanralix.render.gl

import org.lwjgl.opengl.EXTWindowRectangles.*
import org.lwjgl.opengl.GL33C.*

internal class WindowRectangles(max: Int) : GlStateSet.Item(2 + max * 4) {
    override fun read(values: IntArray, at: Int) {
        values[at] = glGetInteger(GL_WINDOW_RECTANGLE_MODE_EXT)
        val count = glGetInteger(GL_NUM_WINDOW_RECTANGLES_EXT)
        values[at + 1] = count
        val rectangle = IntArray(4)
        repeat(count) { i ->
            glGetIntegeri_v(GL_WINDOW_RECTANGLE_EXT, i, rectangle)
            rectangle.copyInto(values, at + 2 + i * 4)
        }
    }

    override fun write(values: IntArray, at: Int) {
        val count = values[at + 1]
        glWindowRectanglesEXT(
            values[at],
            if (count == 0) null else values.copyOfRange(at + 2, at + 2 + count * 4),
        )
    }
}
