/*
 * Adds up timings in plain counters. detail wraps a block and adds its elapsed nanoTime to a slot
 * for that detail. composeCall adds one Compose-thread call's figures to four running totals,
 * which callers can read but not set.
 */
package dev.lanralix.render

/**
 * Adds up the CPU time a layer's frames spend in each [CpuDetail], and the calls made on the
 * Compose thread.
 */
class UiFrameProfiler(
    /** Whether Compose-thread calls also count the bytes they allocate. */
    val measureAllocations: Boolean = false,
) {
    /**
     * One slot per CpuDetail, indexed by ordinal.
     */
    private val details = LongArray(CpuDetail.entries.size)

    /**
     * Compose-thread calls so far: how many, the nanoseconds callers waited for them, the
     * nanoseconds they ran and the bytes they allocated.
     */
    var composeCalls = 0L
        private set
    var composeNanos = 0L
        private set
    var composeExecutionNanos = 0L
        private set
    var composeBytes = 0L
        private set

    /** Runs [block] and adds its time to [detail], also when it throws. */
    fun <T> detail(detail: CpuDetail, block: () -> T): T {
        val started = System.nanoTime()
        try {
            return block()
        } finally {
            details[detail.ordinal] += System.nanoTime() - started
        }
    }

    /** Nanoseconds spent in [detail] so far. */
    fun nanos(detail: CpuDetail): Long = details[detail.ordinal]

    /** Records one call run on the Compose thread; [allocatedBytes] is -1 when not measured. */
    fun composeCall(totalNanos: Long, executionNanos: Long, allocatedBytes: Long) {
        composeCalls++
        composeNanos += totalNanos
        composeExecutionNanos += executionNanos
        // An unmeasured call (-1) or one reporting 0 still counts as a call but adds no bytes.
        if (allocatedBytes > 0) composeBytes += allocatedBytes
    }
}
