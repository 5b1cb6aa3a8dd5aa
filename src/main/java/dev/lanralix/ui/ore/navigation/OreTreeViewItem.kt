/*
 * Renders one flattened row of a tree as an OreListItem. The row is selected when its node id
 * equals selectedId. It is outlined with the focus colour only when its id is focusedId while the
 * tree is enabled and focused. It is clickable only when both the tree and the node are enabled.
 */
package dev.lanralix.ui.ore.navigation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import dev.lanralix.ui.ore.internal.oreOutline
import dev.lanralix.ui.ore.theme.OreColors
import dev.lanralix.ui.ore.theme.OreTheme

/** The row at [index] of an [OreTreeView]: indented by depth, outlined while it has the tree's focus. */
@Composable
internal fun OreTreeViewItem(
    rows: List<TreeRow>,
    index: Int,
    selectedId: String?,
    onSelectionChange: (String) -> Unit,
    enabled: Boolean,
    treeFocusRequester: FocusRequester,
    focusedId: MutableState<String?>,
    treeFocused: MutableState<Boolean>,
    expandedIds: Set<String>,
    onExpandedChange: (String, Boolean) -> Unit,
    nodeContent: (@Composable RowScope.(OreTreeNode) -> Unit)?,
) {
    // index must lie within rows, or this throws.
    val row = rows[index]
    val node = row.node
    // The row content is rebuilt only when the node, the expansion set, the expansion callback,
    // enabled or nodeContent change.
    val content = remember(node, expandedIds, onExpandedChange, enabled, nodeContent) {
        OreTreeItemRow(node, expandedIds, onExpandedChange, enabled, treeFocusRequester, focusedId, nodeContent)
    }
    // Indentation is ten dp per level: depth 3 indents 30dp, and depth 40 is capped to 320dp.
    OreListItem(
        selected = selectedId == node.id,
        onClick = remember(node, onSelectionChange) {
            OreTreeRowClickAction(treeFocusRequester, node, onSelectionChange, focusedId)
        },
        modifier = Modifier
            .fillMaxWidth()
            // Indent by depth, capped at 32 levels.
            .padding(start = (row.depth.coerceAtMost(32) * 10).dp)
            .oreOutline(
                if (focusedId.value == node.id && enabled && treeFocused.value) OreTheme.colors[OreColors.focus]
                else null,
            )
            .semantics(properties = remember(node) { OreTreeRowSemantics(node) }),
        enabled = enabled && node.enabled,
    ) {
        content(this)
    }
}
