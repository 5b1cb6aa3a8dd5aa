/*
 * Turns a flattened list of tree rows into lazy list items, each drawn as an OreListItem that is
 * indented by depth, marked selected when its id matches selectedId, outlined when focused and
 * labelled with the node label for accessibility. Nodes with children also get a small expand
 * toggle. The caller owns selection, expansion and focus: this code reads expandedIds and both
 * MutableStates, writes focusedIdState and reports changes through the callbacks.
 */
package dev.lanralix.ui.ore.navigation

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

import dev.lanralix.ui.ore.internal.oreOutline
import dev.lanralix.ui.ore.theme.OreColors
import dev.lanralix.ui.ore.theme.OreTheme

// Emits one list item per visible tree row.
internal fun LazyListScope.oreTreeItems(
    rows: List<TreeRow>,
    selectedId: String?,
    onSelectionChange: (String) -> Unit,
    enabled: Boolean,
    focus: FocusRequester,
    focusedIdState: MutableState<String?>,
    hasFocusState: MutableState<Boolean>,
    expandedIds: Set<String>,
    onExpandedChange: (String, Boolean) -> Unit,
    nodeContent: @Composable (OreTreeNode, Boolean) -> Unit,
) {
    items(rows) { row ->
        val node = row.node
        // Arguments are passed positionally: selection flag, click handler, modifier, then
        // enabled, which needs both the tree and the node enabled. A row at depth 40 is padded
        // like depth 32, so 320dp.
        OreListItem(
            selectedId == node.id,
            remember(node, onSelectionChange) {
                {
                    // The focused id is set and focus requested before onSelectionChange, so the
                    // outline already points at this row when the caller reacts.
                    focusedIdState.value = node.id
                    focus.requestFocus()
                    onSelectionChange(node.id)
                }
            },
            Modifier
                .fillMaxWidth()
                // Indent by depth, capped at 32 levels.
                .padding(start = (row.depth.coerceAtMost(32) * 10).dp)
                // Outline only the focused row while the tree itself holds focus.
                .oreOutline(
                    if (focusedIdState.value == node.id && enabled && hasFocusState.value) OreTheme.colors[OreColors.focus]
                    else null
                )
                .semantics(
                    properties = remember<SemanticsPropertyReceiver.() -> Unit>(node) {
                        { contentDescription = node.label }
                    }
                ),
            enabled && node.enabled,
        ) {
            // Expansion is read from expandedIds rather than kept locally, so the arrow only flips
            // once the caller passes an updated set.
            val expanded = node.id in expandedIds
            nodeContent(node, expanded)
            if (node.children.isNotEmpty()) {
                Box(
                    modifier = Modifier
                        .size(16.dp)
                        .clickable(enabled = enabled && node.enabled) {
                            focusedIdState.value = node.id
                            focus.requestFocus()
                            // Reports the inverse of the current state, so a collapsed node
                            // reports true. Selection is left unchanged.
                            onExpandedChange(node.id, !expanded)
                        },
                    contentAlignment = Alignment.Center,
                ) {
                    BasicText(if (expanded) "\u25BE" else "\u25B8")
                }
            }
        }
    }
}
