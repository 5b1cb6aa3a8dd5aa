/*
 * Draws one row of a lazily built menu: the index picks an item, and the row becomes an
 * OreListItem that is highlighted when the index equals active, enabled according to the item, and
 * given a click action and a hover handler. Hovering writes the activeId state that is passed in
 * from outside.
 */
package dev.lanralix.ui.ore.overlay

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.onPointerEvent
import androidx.compose.ui.unit.dp
import dev.lanralix.ui.UiFeedback
import dev.lanralix.ui.ore.navigation.OreListItem

internal class OreMenuItemContent(
    private val items: List<OreMenuItem>,
    private val active: Int,
    private val onDismissRequest: () -> Unit,
    private val feedback: UiFeedback,
    private val activeId: MutableState<String?>,
) {
    @OptIn(ExperimentalComposeUiApi::class)
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must be within items, or this lookup throws.
        val item = items[index]
        // Keyed on index so a row reused for another index gets a fresh handler.
        val onClick = remember(items, onDismissRequest, feedback, index) {
            ActivateItemAction(index, items, onDismissRequest, feedback)
        }
        // Hovering a row makes it the active one.
        val onEnter = remember(item) { SelectOnHover(item, activeId) }
        OreListItem(
            index == active,
            onClick,
            Modifier
                .fillMaxWidth()
                .onPointerEvent(PointerEventType.Enter, onEvent = onEnter),
            item.enabled,
            22.dp,
        ) {
            // The row content is remembered per item, so it is rebuilt only when the item changes.
            with(remember(item) { OreMenuItemRow(item) }) { Content() }
        }
    }
}
