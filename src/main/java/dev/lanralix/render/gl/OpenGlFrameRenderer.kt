/*
 * Draws recorded Skia pictures into a GL framebuffer. Construction attaches to the shared
 * OpenGlSkia and close detaches from it. Each render checks the GL context. Then, inside an
 * isolated Skia scope, it resets Skia's view of GL state, rebuilds the surface if the destination
 * object changed, draws the picture and flushes. Images retired in the meantime are released only
 * after that submit.
 */
package dev.lanralix.render.gl

import dev.lanralix.render.CpuDetail
import dev.lanralix.render.FrameRenderer
import dev.lanralix.render.RecordedFrame
import dev.lanralix.render.RetiredImages
import dev.lanralix.render.UiFrameProfiler
import org.jetbrains.skia.BackendRenderTarget
import org.jetbrains.skia.ColorSpace
import org.jetbrains.skia.FramebufferFormat
import org.jetbrains.skia.Image
import org.jetbrains.skia.Surface
import org.jetbrains.skia.SurfaceColorFormat
import org.jetbrains.skia.SurfaceOrigin
import org.lwjgl.opengl.GL

/**
 * Draws recorded frames into [destination] with the Skia context of the current GL context,
 * restoring the game's GL state around every draw.
 *
 * Lives on the thread and context that made it; [close] hands its retired images to [skia].
 */
class OpenGlFrameRenderer(
    destination: OpenGlDestination,
    private val skia: OpenGlSkia = OpenGlSkia.shared(),
    /** Profiles the GL and image steps of each render when set. */
    var profiler: UiFrameProfiler? = null,
) : FrameRenderer {
    /**
     * Images passed to retire wait here; render releases them after each flushed draw, and close
     * hands whatever remains to skia.detach.
     */
    private val retired = RetiredImages()
    private var target: BackendRenderTarget? = null
    private var surface: Surface? = null
    // The destination the Skia surface was made for.
    private var surfaceDestination: OpenGlDestination? = null
    /**
     * Makes close run its work only once and makes render fail afterwards.
     */
    private var closed = false

    /** Where frames go; a new destination gets a new Skia surface on the next render. */
    var destination: OpenGlDestination = destination

    init {
        skia.attach()
    }

    override fun render(frame: RecordedFrame) {
        check(!closed) { "The renderer is closed" }
        skia.checkContext(GL.getCapabilities())
        skia.isolated(skia.scopes.skia, null, profiler) {
            val context = skia.direct()
            // The game changed GL state since Skia last drew; Skia must not trust its cache of it.
            context.resetGLAll()
            // Compared by identity: assigning a new OpenGlDestination, even one with equal fields,
            // rebuilds the surface, while assigning the same object again keeps it. Switching from
            // a 1280x720 destination to a 1920x1080 one drops the old surface and target, and
            // makeSurface builds new ones for the larger framebuffer.
            if (surfaceDestination !== destination) dropSurface()
            val surface = surface ?: makeSurface()
            surface.canvas.drawPicture(frame.picture)
            context.flushAndSubmit(surface, false)
        }
        // Skipped when nothing was retired, so an ordinary frame opens no second isolated scope.
        if (retired.size != 0) {
            val profiler = profiler
            if (profiler == null) releaseRetired() else profiler.detail(CpuDetail.IMAGE_RETIRE, ::releaseRetired)
        }
    }

    /** Keeps [image] until no frame draws it anymore, then closes it. */
    fun retire(image: Image) {
        retired.retire(image)
    }

    override fun close() {
        if (closed) return
        closed = true
        // The surface and its render target are dropped inside the image-release scope before
        // detaching.
        skia.isolated(skia.scopes.releaseImages, null, null) { dropSurface() }
        skia.detach(retired)
    }

    private fun releaseRetired() {
        skia.isolated(skia.scopes.releaseImages, null, null) { retired.release() }
    }

    private fun makeSurface(): Surface {
        val destination = destination
        // No multisampling and 8 stencil bits, on the destination's framebuffer with an RGBA8
        // format.
        val target = BackendRenderTarget.makeGL(
            destination.width, destination.height, 0, 8, destination.framebuffer, FramebufferFormat.GR_GL_RGBA8,
        )
        this.target = target
        surfaceDestination = destination
        // GL rows run bottom-up, so Skia flips the frame for a bottom-left origin.
        return checkNotNull(
            Surface.makeFromBackendRenderTarget(
                skia.direct(), target, SurfaceOrigin.BOTTOM_LEFT, SurfaceColorFormat.RGBA_8888, ColorSpace.sRGB,
            ),
        ) { "Skia cannot draw into framebuffer ${destination.framebuffer}" }.also { surface = it }
    }

    private fun dropSurface() {
        surface?.close()
        surface = null
        target?.close()
        target = null
        surfaceDestination = null
    }
}
