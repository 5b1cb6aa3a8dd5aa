/*
 * Suspends the calling coroutine for delayMs milliseconds, then runs the block.
 */
package dev.lanralix.bridge

import kotlinx.coroutines.delay

internal suspend fun delayThenRun(
    delayMs: Long,
    block: Runnable,
) {
    // Cancellation during the wait throws here, so the block never runs.
    delay(delayMs)
    block.run()
}
