/*
 * Runs work on the AWT event dispatch thread and can time it. `call` runs a block inline when
 * already on that thread; otherwise it queues the block with `invokeAndWait`, blocks until it
 * finishes, and rethrows the block's own exception. `traceCalls` stores a profiler in a
 * thread-local for the length of its block, so only `call`s made from that same thread inside it
 * are measured. `check` fails unless the current thread is the dispatch thread.
 */
package dev.lanralix.bridge

import dev.lanralix.render.JvmAllocations
import dev.lanralix.render.UiFrameProfiler
import java.awt.EventQueue
import java.util.concurrent.ExecutionException
import java.util.concurrent.FutureTask

object ComposeThread {
    internal fun check() {
        check(EventQueue.isDispatchThread()) { "Compose accessed outside EDT" }
    }

    // Runs block on the EDT and waits for it; reports timings to the profiler installed by traceCalls.
    fun <T : Any> call(block: () -> T): T {
        // On the dispatch thread the block runs directly and unprofiled, because `invokeAndWait`
        // cannot be called from that thread.
        if (EventQueue.isDispatchThread()) return block()
        val profiler = profilerObserver.get()
        var executionNanos = 0L
        // -1 marks allocations as not measured and is passed to the profiler unchanged.
        var allocatedBytes = -1L
        val started = if (profiler == null) 0L else System.nanoTime()
        val task = if (profiler == null) {
            FutureTask(block)
        } else FutureTask {
            val firstAllocatedBytes = if (profiler.measureAllocations) {
                JvmAllocations.currentBytes()
            } else -1L
            val execStart = System.nanoTime()
            try {
                block()
            } finally {
                executionNanos = System.nanoTime() - execStart
                if (firstAllocatedBytes >= 0L) {
                    allocatedBytes = JvmAllocations.currentBytes() - firstAllocatedBytes
                }
            }
        }
        EventQueue.invokeAndWait(task)
        return try {
            task.get()
        } catch (error: ExecutionException) {
            // Unwraps the `ExecutionException` so callers see the block's original exception.
            throw error.cause ?: error
        } finally {
            if (profiler != null) {
                // Total time includes queue wait, so it is never below `executionNanos`; it is
                // reported even when the block throws.
                profiler.composeCall(System.nanoTime() - started, executionNanos, allocatedBytes)
            }
        }
    }

    fun <T : Any> traceCalls(
        profiler: UiFrameProfiler,
        block: () -> T,
    ): T {
        val previous = profilerObserver.get()
        profilerObserver.set(profiler)
        try {
            return block()
        } finally {
            // Restores the outer profiler so nested `traceCalls` work, and removes the entry at
            // the outermost level.
            if (previous == null) profilerObserver.remove() else profilerObserver.set(previous)
        }
    }

    private val profilerObserver = ThreadLocal<UiFrameProfiler?>()
}
