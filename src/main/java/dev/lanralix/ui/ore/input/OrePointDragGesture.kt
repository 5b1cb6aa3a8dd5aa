/*
 * Follows one primary-button press, passing each of its positions and the current size to the
 * callback held in the state until the pointer lifts or leaves the event.
 */
package dev.lanralix.ui.ore.input

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.isPrimaryPressed
import androidx.compose.ui.unit.IntSize

/** Recognizes one primary-button press and keeps reporting its position through [latest] until it is lifted. */
internal suspend fun AwaitPointerEventScope.orePointDragGesture(
    latest: State<(Offset, IntSize) -> Unit>,
) {
    val down = awaitFirstDown()
    // A non-primary press returns before consuming the down, so other handlers still receive it.
    if (!currentEvent.buttons.isPrimaryPressed) return
    down.consume()
    // The callback is read from the state on every call, so a newer one takes effect mid-drag.
    latest.value(down.position, size)
    while (true) {
        val event = awaitPointerEvent()
        val change = event.changes.firstOrNull { it.id == down.id } ?: return
        if (!change.pressed) return
        latest.value(change.position, size)
        change.consume()
    }
}
