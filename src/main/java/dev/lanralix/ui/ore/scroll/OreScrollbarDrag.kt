/*
 * Tracks one press-and-drag gesture on the scrollbar track. The first down and every later event
 * of that same pointer are turned into a thumb-centred fraction, which is handed to the scroll
 * callback. The loop ends when the pointer lifts or leaves the event.
 */
package dev.lanralix.ui.ore.scroll

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun AwaitPointerEventScope.dragThumb(
    scrollScope: CoroutineScope,
    requestedThumbLength: Float?,
    scrollable: Boolean,
    minimumThumbLengthPx: Float,
    visibleFraction: State<Float>,
    callback: State<suspend (Float) -> Unit>,
) {
    // Each call reads the current size, so a track resized mid-drag is measured afresh.
    fun move(y: Float) {
        val trackLength = size.height.toFloat()
        val thumbLength = resolvedThumbLength(requestedThumbLength, scrollable, minimumThumbLengthPx, visibleFraction, trackLength)
        // Centers the thumb on the pointer and maps its offset to a fraction of the free track.
        val fraction = ((y - thumbLength / 2f) / (trackLength - thumbLength).coerceAtLeast(1f)).coerceIn(0f, 1f)
        // Example: with a 200px track, a 40px thumb and y = 120, the fraction is (120 - 20) / 160
        // = 0.625. Launching keeps the pointer loop from waiting on the suspend callback.
        scrollScope.launch { callback.value(fraction) }
    }
    val down = awaitFirstDown()
    move(down.position.y)
    down.consume()
    while (true) {
        val event = awaitPointerEvent()
        // If the tracked pointer is missing from the event, the drag stops.
        val change = event.changes.firstOrNull { it.id == down.id } ?: break
        move(change.position.y)
        change.consume()
        // The release position is still reported before the loop exits.
        if (!change.pressed) break
    }
}
