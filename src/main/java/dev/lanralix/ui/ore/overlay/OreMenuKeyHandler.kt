/*
 * Turns key-down events into menu navigation, activation or dismissal. Navigation keys compute a
 * target among the enabled items only, write its id into the shared activeId state and scroll the
 * list to it. Activation and dismissal both go through the callbacks passed in. The active index
 * is fixed when the handler is built, so it has to be rebuilt once activeId changes for the next
 * key press to start from the new item.
 */
package dev.lanralix.ui.ore.overlay

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import dev.lanralix.ui.UiFeedback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Keyboard handling for the menu: arrow keys, Home and End move between enabled items and scroll to
 * them, Enter/NumPadEnter/Space activate the active item, Escape/Tab dismiss the menu.
 */
internal class OreMenuKeyHandler(
    private val items: List<OreMenuItem>,
    private val scope: CoroutineScope,
    private val active: Int,
    private val onDismissRequest: () -> Unit,
    private val activeId: MutableState<String?>,
    private val list: LazyListState,
    private val feedback: UiFeedback,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // Key-up and other event types return false, so each press acts once and those events stay
        // with other handlers.
        if (event.type != KeyEventType.KeyDown) return false
        // With no enabled items every navigation target is null, so those keys fall through and
        // are not consumed.
        val enabledIndices = items.indices.filter { items[it].enabled }
        // Up/Down wrap around to the other end of the enabled items.
        val nextIndex = when (event.key) {
            // With enabled indices [0, 2, 5], active 2 moves to 5, and active 5 finds nothing
            // greater and wraps to 0.
            Key.DirectionDown -> enabledIndices.firstOrNull { it > active } ?: enabledIndices.firstOrNull()
            // With [0, 2, 5], active 0 finds nothing smaller and wraps to 5.
            Key.DirectionUp -> enabledIndices.lastOrNull { it < active } ?: enabledIndices.lastOrNull()
            Key.MoveHome -> enabledIndices.firstOrNull()
            Key.MoveEnd -> enabledIndices.lastOrNull()
            else -> null
        }
        if (nextIndex != null) {
            activeId.value = items[nextIndex].id
            // scrollToItem suspends, so it runs in the scope while the active id updates at once.
            scope.launch { list.scrollToItem(nextIndex) }
            return true
        }
        return when (event.key) {
            Key.Enter, Key.NumPadEnter, Key.Spacebar -> {
                // Unlike the row click action, which passes no close argument, the keyboard path
                // passes close = true.
                items.activate(onDismissRequest, feedback, active, close = true)
                true
            }
            // Tab dismisses the menu rather than moving focus between rows.
            Key.Escape, Key.Tab -> {
                onDismissRequest()
                true
            }
            else -> false
        }
    }
}
