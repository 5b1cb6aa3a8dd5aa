/*
 * Queues callbacks on the render thread and runs them all when the mod reports that a frame has
 * ended.
 */
package dev.lanralix.forge.render

/**
 * Work held back until the frame being drawn is done with what it frees, such as an image its
 * recorded pictures still draw. Used on the render thread only.
 */
object FrameRetirement {
    private val pending = ArrayList<() -> Unit>()

    /** Runs [block] once the current frame ended. */
    fun afterFrame(block: () -> Unit) {
        pending += block
    }

    /** Runs what the ended frame held back; the mod calls it after each frame. */
    internal fun frameEnded() {
        // Taking a copy first means blocks queued while these run wait for the next frame.
        val blocks = pending.toList()
        pending.clear()
        blocks.forEach { it() }
    }
}
