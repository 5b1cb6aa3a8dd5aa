/*
 * Shows a popup menu only while expanded. Key handling goes to OreMenuKeyHandler and row content
 * to OreMenuItemContent, and both share the active item id. The active row is tracked by id rather
 * than by index, so it follows its item when the list changes, and its index is looked up afresh
 * on each composition. The popup is focusable and its surface requests focus once composed, so key
 * events reach the preview handler.
 */
package dev.lanralix.ui.ore.overlay

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import dev.lanralix.ui.LocalUiFeedback
import dev.lanralix.ui.ore.layout.OreSurface
import dev.lanralix.ui.ore.layout.OreSurfaceStyle

/**
 * A popup menu of [items], below its anchor or at [atPoint] (an offset from the anchor's top-left).
 * It takes the keyboard while open: Up/Down wrap over the enabled items, Enter activates one, Escape
 * dismisses.
 */
@Composable
fun OreMenu(
    expanded: Boolean,
    onDismissRequest: () -> Unit,
    items: List<OreMenuItem>,
    modifier: Modifier = Modifier,
    atPoint: DpOffset? = null,
) {
    // Returning before the remember calls drops their state when the menu closes, so a reopened
    // menu starts with no active item.
    if (!expanded) return
    val density = LocalDensity.current
    val position = remember(atPoint, density) {
        // Example: atPoint (10dp, 4dp) at density 2 becomes IntOffset(20, 8), and the 3dp gap
        // becomes 6px; a null atPoint stays null.
        with(density) { OrePopupPosition(atPoint?.let { IntOffset(it.x.roundToPx(), it.y.roundToPx()) }, 3.dp.roundToPx()) }
    }
    val feedback = LocalUiFeedback.current
    val activeId = remember { mutableStateOf<String?>(null) }
    // -1 when no item is active or the active id is no longer in items.
    val active = items.indexOfFirst { it.id == activeId.value }
    val list = rememberLazyListState()
    val scope = rememberCoroutineScope()
    val focus = remember { FocusRequester() }
    Popup(popupPositionProvider = position, onDismissRequest = onDismissRequest, properties = PopupProperties(focusable = true)) {
        val keys = OreMenuKeyHandler(items, scope, active, onDismissRequest, activeId, list, feedback)
        val row = OreMenuItemContent(items, active, onDismissRequest, feedback, activeId)
        // focusRequester comes before focusable in the chain, so requestFocus targets this
        // surface's focus node.
        OreSurface(
            modifier.width(120.dp).focusRequester(focus).onPreviewKeyEvent(keys).focusable(),
            style = OreSurfaceStyle.Raised,
        ) {
            LazyColumn(state = list) {
                items(items.size, key = IndexedItemKey({ _, item -> item.id }, items), contentType = OreMenuItemContentType(items)) { index ->
                    row(this, index)
                }
            }
        }
        // Keyed on the remembered requester, so focus is requested once per opening.
        LaunchedEffect(focus) { focus.requestFocus() }
    }
}
