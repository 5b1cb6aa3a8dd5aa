/*
 * Makes the hovered row's item the shared active one, so pointer hover and keyboard navigation
 * drive the same activeId.
 */
package dev.lanralix.ui.ore.overlay

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEvent

/** Pointer handler that makes an enabled item the active one. */
internal class SelectOnHover(
    private val item: OreMenuItem,
    private val activeId: MutableState<String?>,
) : (AwaitPointerEventScope, PointerEvent) -> Unit {
    override fun invoke(scope: AwaitPointerEventScope, event: PointerEvent) {
        // Disabled items leave the previous active id in place, and the event is not consumed.
        if (item.enabled) activeId.value = item.id
    }
}
