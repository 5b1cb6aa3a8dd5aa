/*
 * Follows one pointer from press until release and turns its x positions into slider values sent
 * through update, with dragging set true throughout.
 */
package dev.lanralix.ui.ore.input

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.unit.Dp

import dev.lanralix.ui.UiFeedback

internal suspend fun AwaitPointerEventScope.awaitOreSliderDrag(
    feedback: UiFeedback,
    dragging: MutableState<Boolean>,
    valueRange: ClosedFloatingPointRange<Float>,
    thumb: Dp,
    span: Float,
    update: State<(Float) -> Unit>,
) {
    // Maps the pointer x to a value in the range, with the thumb centred under the pointer.
    fun AwaitPointerEventScope.moveThumb(x: Float) {
        // The divisor is floored at 1px so a track no wider than the thumb cannot divide by zero;
        // e.g. width 200px, thumb 20px, x 110 gives (110−10)/180 ≈ 0.56.
        val fraction = ((x - thumb.toPx() / 2f) / (size.width - thumb.toPx())
            .coerceAtLeast(1f))
            .coerceIn(0f, 1f)
        update.value((valueRange.start + fraction * span).coerceIn(valueRange))
    }
    val down = awaitFirstDown()
    dragging.value = true
    try {
        moveThumb(down.position.x)
        down.consume()
        while (true) {
            val event = awaitPointerEvent()
            // The loop also stops if an event no longer carries the tracked pointer.
            val pointer = event.changes.firstOrNull { it.id == down.id } ?: break
            moveThumb(pointer.position.x)
            pointer.consume()
            // The release position is applied before exiting.
            if (!pointer.pressed) break
        }
        dragging.value = false
        // Feedback runs only on a normal end; if the drag is cancelled it is skipped, while the
        // finally block still clears dragging.
        feedback.activate()
    } finally {
        dragging.value = false
    }
}
