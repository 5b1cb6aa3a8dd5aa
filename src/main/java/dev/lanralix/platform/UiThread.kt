package dev.lanralix.platform

/** Single-thread confinement contract for UI state. */
interface UiThread {
    fun isCurrent(): Boolean
    fun post(task: Runnable)

    /** Runs tasks queued before this snapshot. Implementations without a queue ignore the call. */
    fun runPending() {}

    fun check() {
        check(isCurrent()) { "The UI was accessed outside its thread" }
    }

    companion object {
        /**
         * Each thread lazily gets its own queue, owned by that thread, so current() never returns
         * another thread's queue.
         */
        private val confined = ThreadLocal.withInitial { UiThreadQueue() }
        fun current(): UiThread = confined.get()
    }
}
