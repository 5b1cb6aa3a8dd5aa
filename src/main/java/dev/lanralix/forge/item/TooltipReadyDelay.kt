/*
 * Sets readyState to true after delayMillis, only when enabled and focused; otherwise, or if
 * cancelled mid-delay, leaves it unchanged.
 */
package dev.lanralix.forge.item

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun awaitTooltipReady(
    enabled: Boolean,
    focused: Boolean,
    delayMillis: Int,
    readyState: MutableState<Boolean>,
) {
    if (!enabled || !focused) return
    delay(delayMillis.toLong())
    readyState.value = true
}
