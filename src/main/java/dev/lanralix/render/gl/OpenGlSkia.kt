/*
 * Creates one Skia DirectContext per GL context identity on first use and caches each instance in
 * a shared identity map. Renderers attach to an instance, do Skia work through isolated, and
 * detach, handing their retired images over for release. isolated captures a set of GL state,
 * binds a private vertex array, runs the work, then restores the state. shutDown needs every
 * renderer detached. It then frees the images, closes the Skia context, deletes the vertex array
 * and removes the instance from the map.
 */
package dev.lanralix.render.gl

import dev.lanralix.render.CpuDetail
import dev.lanralix.render.RetiredImages
import dev.lanralix.render.UiFrameProfiler
import java.util.IdentityHashMap
import java.util.concurrent.atomic.AtomicInteger
import org.jetbrains.skia.DirectContext
import org.lwjgl.opengl.GL
import org.lwjgl.opengl.GL33C
import org.lwjgl.opengl.GLCapabilities

/**
 * The 64 MiB limit applies to the Skia resource cache when direct creates the context.
 */
private const val CACHE_BYTES = 64L * 1024 * 1024

/**
 * Owns a GL context's single direct Skia context.
 *
 * Instances are shared per context identity through [Companion.shared]. Thread and context checks
 * guard the public entry points, and the context is never abandoned.
 */
class OpenGlSkia(private val identity: Any = GL.getCapabilities()) : AutoCloseable {
    /**
     * The constructing thread becomes the owner. checkContext, collect and shutDown reject calls
     * from any other thread.
     */
    private val owner = Thread.currentThread()
    private val capabilities: GLCapabilities = GL.getCapabilities()
    internal val scopes = GlScopeStates(capabilities)
    private var context: DirectContext? = null
    /**
     * Zero means no vertex array has been generated yet. isolated creates one lazily, and shutDown
     * deletes it and resets this to zero.
     */
    private var privateVao = 0
    private val retired = RetiredImages()
    private var closed = false
    var renderers = 0
        private set
    val created: Boolean get() = context != null
    val retiredImages: Int get() = retired.size

    init {
        check(capabilities.OpenGL32) { "OpenGL 3.2 is required by this backend" }
    }

    internal fun checkContext(current: Any) {
        check(Thread.currentThread() == owner) { "Renderer accessed outside its owning thread" }
        check(!closed) { "The GL context's Skia context is closed" }
        // The identity is compared by reference, matching the IdentityHashMap keys used by shared.
        check(current === identity) { "GL context changed; recreate the renderer through the version adapter" }
    }

    internal fun <T> isolated(
        state: GlStateSet,
        stateCheck: GlStateCheck?,
        profiler: UiFrameProfiler?,
        action: () -> T,
    ): T {
        // before() returns a callback, which runs only after the state is restored.
        val check = stateCheck?.before()
        val saved = if (profiler == null) {
            state.capture()
        } else {
            profiler.detail(CpuDetail.GL_CAPTURE) { state.capture() }
        }
        // The state is restored in finally, so it comes back even when the action or the vertex
        // array setup throws.
        return try {
            if (privateVao == 0) privateVao = GL33C.glGenVertexArrays()
            GL33C.glBindVertexArray(privateVao)
            action()
        } finally {
            if (profiler == null) {
                state.restore(saved)
            } else {
                profiler.detail(CpuDetail.GL_RESTORE) { state.restore(saved) }
            }
            check?.invoke()
        }
    }

    /**
     * The system property is set before makeGL so it is in place when the context is built. Later
     * calls reuse the cached context.
     */
    internal fun direct(): DirectContext = context ?: run {
        System.setProperty("skiko.macos.opengl.enabled", "true")
        DirectContext.makeGL().also {
            it.resourceCacheLimit = CACHE_BYTES
            context = it
            // Counts created contexts across all instances. shutDown decrements it when it closes
            // one.
            live.incrementAndGet()
        }
    }

    internal fun attach() {
        check(!closed) { "The GL context's Skia context is closed" }
        renderers++
    }

    /**
     * Moves the renderer's images into the shared retired list and releases them at once. It
     * returns what moveTo reports.
     */
    internal fun detach(images: RetiredImages): Int {
        --renderers
        return images.moveTo(retired).also { retired.release() }
    }

    internal fun releaseRetired() {
        retired.release()
    }

    fun collect() {
        check(Thread.currentThread() == owner) { "Renderer accessed outside its owning thread" }
        // Skips the work once closed or when nothing is retired. Otherwise it releases inside the
        // releaseImages state scope.
        if (!closed && retired.size != 0) isolated(scopes.releaseImages, null, null) { retired.release() }
    }

    fun shutDown(): Int {
        check(Thread.currentThread() == owner) { "Renderer accessed outside its owning thread" }
        // A repeat call does nothing and returns 0.
        if (closed) return 0
        check(renderers == 0) { "$renderers renderers still draw with this Skia context" }
        // Retired images are released before the Skia context closes, all inside the skia state
        // scope. The count from releaseAll is returned.
        val stranded = isolated(scopes.skia, null, null) {
            retired.releaseAll().also {
                context?.let { skia -> skia.close(); live.decrementAndGet() }
                context = null
            }
        }
        if (privateVao != 0) GL33C.glDeleteVertexArrays(privateVao)
        privateVao = 0
        closed = true
        // The two-argument remove drops the entry only if it still maps to this instance.
        synchronized(shared) { shared.remove(identity, this) }
        return stranded
    }

    override fun close() {
        shutDown()
    }

    companion object {
        private val live = AtomicInteger()
        private val shared = IdentityHashMap<Any, OpenGlSkia>()
        val liveContexts get() = live.get()

        /**
         * The first caller for an identity constructs the instance, so that thread becomes its
         * owner.
         */
        fun shared(identity: Any = GL.getCapabilities()) = synchronized(shared) {
            shared.getOrPut(identity) { OpenGlSkia(identity) }
        }

        /**
         * Looks up an instance without creating one.
         */
        fun sharedOrNull(identity: Any = GL.getCapabilities()) = synchronized(shared) { shared[identity] }
        val sharedCount get() = synchronized(shared) { shared.size }
    }
}
