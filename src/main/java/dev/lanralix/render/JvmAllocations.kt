package dev.lanralix.render

import java.lang.management.ManagementFactory

/** Optional cumulative thread allocation accounting through com.sun.management. */
object JvmAllocations {
    /**
     * Resolved once: a missing com.sun interface, unsupported accounting, or any failure while
     * enabling it leaves the bean null.
     */
    private val bean by lazy {
        runCatching {
            (ManagementFactory.getThreadMXBean()
                    as? com.sun.management.ThreadMXBean)
                    ?.takeIf { it.isThreadAllocatedMemorySupported }
                    ?.also { if (!it.isThreadAllocatedMemoryEnabled) it.isThreadAllocatedMemoryEnabled = true }
        }.getOrNull()
    }

    /** -1 when the running platform does not expose allocation accounting. */
    fun currentBytes(): Long = bean?.getThreadAllocatedBytes(Thread.currentThread().id) ?: -1L
}
