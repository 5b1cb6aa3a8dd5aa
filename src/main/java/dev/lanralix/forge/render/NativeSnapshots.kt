/*
 * Wraps GL textures as Skia images owned by the renderer's context. snapshot adopts the texture
 * inside the shared Skia scope for image imports, timed by the renderer's profiler when there is
 * one. release hands the image to the renderer to be retired.
 */
package dev.lanralix.forge.render

import dev.lanralix.render.CpuDetail
import dev.lanralix.render.gl.OpenGlFrameRenderer
import dev.lanralix.render.gl.OpenGlSkia
import org.jetbrains.skia.BackendTexture
import org.jetbrains.skia.ColorType
import org.jetbrains.skia.Image
import org.jetbrains.skia.SurfaceOrigin
import org.lwjgl.opengl.GL33C

/**
 * Turns GL textures of native drawings into Skia images of the renderer's context, without a
 * readback. A snapshot adopts its texture, so each one comes from a copy of the page made when it
 * was drawn, and its image goes back to the renderer to be freed once no frame draws it.
 */
class NativeSnapshots(
    private val renderer: OpenGlFrameRenderer,
    private val skia: OpenGlSkia = OpenGlSkia.shared(),
) {
    /** Whether a page's own texture is snapshotted; it never is, since the image would own it. */
    val immediate: Boolean = false

    /** The image of [texture], an RGBA8 texture drawn by GL with its origin at the bottom left. */
    fun snapshot(texture: Int, width: Int, height: Int): Image {
        val profiler = renderer.profiler
        return skia.isolated(skia.scopes.importImage, null, profiler) {
            // The import is kept as a lambda so it can run either inside the profiler's
            // image-import detail or directly.
            val import = {
                Image.adoptTextureFrom(
                    skia.direct(),
                    BackendTexture.makeGL(
                        width = width,
                        height = height,
                        isMipmapped = false,
                        textureId = texture,
                        textureTarget = GL33C.GL_TEXTURE_2D,
                        textureFormat = GL33C.GL_RGBA8,
                    ),
                    SurfaceOrigin.BOTTOM_LEFT,
                    ColorType.RGBA_8888,
                )
            }
            profiler?.detail(CpuDetail.IMAGE_IMPORT, import) ?: import()
        }
    }

    /** Gives [image] back; it is closed once no frame draws it anymore. */
    fun release(image: Image) {
        // The image adopted its texture, so retiring the image also ends that texture's life; the
        // texture must not be deleted separately.
        renderer.retire(image)
    }
}
