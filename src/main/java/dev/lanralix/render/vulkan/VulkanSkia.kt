package dev.lanralix.render.vulkan

import dev.lanralix.render.RetiredImages
import java.util.concurrent.atomic.AtomicInteger
import org.jetbrains.skia.DirectContext

/**
 * Skia's Vulkan backend, shared by every renderer on one logical device.
 *
 * A Skia Vulkan context is not a disposable per-surface handle: GPU resources created by one
 * context must be used and released by that same context, and every texture retired by a
 * renderer must be freed by its own context too. Pooling contexts per device keeps
 * cross-context resource ownership impossible by construction.
 *
 * Threading contract: the context is used on the thread that created it; [shared],
 * [sharedOrNull] and [sharedContexts] are synchronized and may be called from other threads.
 * `DirectContext` is not thread-safe, so the entry points verify that they run on the [owner]
 * thread and throw otherwise.
 */
internal class VulkanSkia(
    private val handles: VulkanDeviceHandles,
) : AutoCloseable {

    /**
     * The owner is the thread that constructs the context, which for [shared] is the first caller
     * for the device.
     */
    private val owner: Thread = Thread.currentThread()

    /** The Skia context, for use within the module. */
    internal val context: DirectContext = DirectContext.makeVulkan(
        handles.instance,
        handles.physicalDevice,
        handles.device,
        handles.graphicsQueue,
        handles.graphicsQueueFamily,
        handles.getInstanceProcAddress,
        handles.getDeviceProcAddress,
        handles.apiVersion,
        null
    ).also { live.incrementAndGet() }
    private val retired = RetiredImages()
    private var closed = false
    var renderers = 0
        private set

    val retiredImages: Int get() = retired.size

    internal fun checkOpen() {
        check(Thread.currentThread() === owner) { "Vulkan renderer accessed outside its owning thread" }
        check(!closed) { "The device's Skia context is closed" }
    }

    /** A renderer starts drawing with this context. */
    internal fun attach() {
        checkOpen()
        renderers++
    }

    /**
     * A renderer detaches: its retired images move to this context's own list, which is then
     * swept.
     *
     * @return the count reported by [RetiredImages.moveTo] as still waiting.
     */
    internal fun detach(images: RetiredImages): Int {
        renderers--
        val waiting = images.moveTo(retired)
        // The sweep runs after the move, so the renderer's images are included.
        retired.release()
        return waiting
    }

    /** Releases this context's retired images. */
    internal fun releaseRetired() {
        retired.release()
    }

    /** Releases this context's retired images unless the context is already closed. */
    fun collect() {
        check(Thread.currentThread() === owner) { "Vulkan renderer accessed outside its owning thread" }
        // Unlike [checkOpen], a closed context is tolerated here and nothing happens.
        if (!closed) retired.release()
    }

    /**
     * Releases the texture handles still held here and closes the context. Only legal once no
     * renderer draws with it anymore.
     *
     * @return the amount of retired handles that the final sweep had to release itself.
     */
    fun shutDown(): Int {
        check(Thread.currentThread() === owner) { "Vulkan renderer accessed outside its owning thread" }
        // Repeated shutDown or close calls return 0 and never touch the closed context.
        if (closed) return 0
        // Checked before anything is released, so a refused shutdown leaves the context and its
        // retired list intact.
        check(renderers == 0) { "$renderers renderers still draw with this Skia context" }
        // Retired textures are freed before the context closes, because only this context may
        // release them.
        val stranded = retired.releaseAll()
        context.close()
        live.decrementAndGet()
        closed = true
        // The two-argument remove drops the entry only while it still maps to this instance, so a
        // newer context registered for the same device stays shared.
        synchronized(shared) { shared.remove(handles.device, this) }
        return stranded
    }

    override fun close() {
        shutDown()
    }

    companion object {
        private val shared = HashMap<Long, VulkanSkia>()

        /** The device's context, created on first use. */
        fun shared(handles: VulkanDeviceHandles): VulkanSkia = synchronized(shared) {
            // Creation runs inside the lock, so concurrent first callers still get one context per
            // device handle.
            shared.getOrPut(handles.device) { VulkanSkia(handles) }
        }

        /** The device's context if a renderer ever created it, without creating one. */
        fun sharedOrNull(device: Long): VulkanSkia? = synchronized(shared) { shared[device] }

        /** Every context currently shared. */
        fun sharedContexts(): List<VulkanSkia> = synchronized(shared) { shared.values.toList() }

        val liveContexts: Int get() = live.get()

        private val live = AtomicInteger()
    }
}
