package dev.lanralix.bridge

import kotlinx.coroutines.delay

internal suspend fun delayThenRun(
    delayMs: Long?,
    block: Runnable,
) {
    // delayMs must be non-null; null throws before block runs.
    delay(delayMs!!)
    block.run()
}
