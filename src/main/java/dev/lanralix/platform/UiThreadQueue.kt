package dev.lanralix.platform

import java.util.concurrent.ConcurrentLinkedQueue

/** Confines UI-owned state to one thread and receives work from other threads. */
class UiThreadQueue : UiThread {
    /**
     * The constructing thread becomes the owner, compared by identity in isCurrent.
     */
    private val owner = Thread.currentThread()
    private val tasks = ConcurrentLinkedQueue<Runnable>()
    override fun isCurrent(): Boolean = Thread.currentThread() === owner
    override fun post(task: Runnable) {
        // The concurrent queue lets other threads post without locking.
        tasks += task
    }

    /** Runs the tasks that were queued before this call. */
    override fun runPending() {
        check()
        // Size is sampled once, so tasks posted during the run wait for the next call.
        repeat(tasks.size) { tasks.poll()?.run() ?: return }
    }
}
