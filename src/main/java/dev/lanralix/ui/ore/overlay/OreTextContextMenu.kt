/*
 * Shows the platform context menu through OreMenu. While the state is open, the center of the
 * click rectangle becomes the menu point in dp, and each item maps to an OreMenuItem keyed by its
 * list index. Dismissing the menu sets the state back to closed.
 */
package dev.lanralix.ui.ore.overlay

import androidx.compose.foundation.ContextMenuItem
import androidx.compose.foundation.ContextMenuRepresentation
import androidx.compose.foundation.ContextMenuState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.DpOffset

/** Context menu representation that shows the menu items in an [OreMenu] at the click point. */
internal object OreTextContextMenu : ContextMenuRepresentation {
    @Composable
    override fun Representation(state: ContextMenuState, items: () -> List<ContextMenuItem>) {
        // Nothing is drawn unless the menu is open.
        val status = state.status as? ContextMenuState.Status.Open ?: return
        val density = LocalDensity.current
        // The rectangle's center is in pixels and is converted to dp for atPoint.
        val point = with(density) { DpOffset(status.rect.center.x.toDp(), status.rect.center.y.toDp()) }
        val close = remember(state) { { state.status = ContextMenuState.Status.Closed } }
        val mapped = items()
            .mapIndexed { index: Int, item: ContextMenuItem ->
                OreMenuItem(index.toString(), item.label, onSelect = item.onClick)
            }
        OreMenu(expanded = true, onDismissRequest = close, items = mapped, atPoint = point)
    }
}
