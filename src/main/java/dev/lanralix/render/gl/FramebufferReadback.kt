/*
 * Reads the top-left width-by-height region of a destination's framebuffer into an RGBA raster
 * image. It captures the readback state first and restores it in a finally block, so the pack
 * settings and bindings come back even if reading fails.
 */
package dev.lanralix.render.gl

import org.jetbrains.skia.ColorAlphaType
import org.jetbrains.skia.ColorType
import org.jetbrains.skia.Image
import org.jetbrains.skia.ImageInfo
import org.lwjgl.opengl.GL33C.*
import org.lwjgl.system.MemoryUtil

fun readFramebufferImage(source: OpenGlDestination, width: Int = source.width, height: Int = source.height): Image {
    require(width in 1..source.width && height in 1..source.height)
    val state = GlStateSet.readback.capture()
    val buffer = MemoryUtil.memAlloc(width * height * 4)
    try {
        prepareReadback()
        glBindFramebuffer(GL_READ_FRAMEBUFFER, source.framebuffer)
        // GL's origin is bottom-left, so starting at y = source.height - height grabs the top
        // rows.
        glReadPixels(0, source.height - height, width, height, GL_RGBA, GL_UNSIGNED_BYTE, buffer)

        // GL rows run bottom-up; flip them into top-down order
        val row = width * 4
        // Output byte i takes GL row height-1-i/row; with height 2, bytes 0 to row-1 come from
        // buffer row 1.
        val rgba = ByteArray(buffer.capacity()) { index ->
            val y = height - 1 - index / row
            buffer.get(y * row + index % row)
        }
        return Image.makeRaster(ImageInfo(width, height, ColorType.RGBA_8888, ColorAlphaType.PREMUL), rgba, row)
    } finally {
        MemoryUtil.memFree(buffer)
        GlStateSet.readback.restore(state)
    }
}
