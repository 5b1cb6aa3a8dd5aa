/*
 * Expansion state is owned by the caller: toggling only reports the wanted state through
 * onExpandedChange and never edits expandedIds here. The toggle is active, and the text uses the
 * normal color, only when both the tree and the node are enabled; otherwise the text is muted.
 */
package dev.lanralix.ui.ore.navigation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import dev.lanralix.ui.ore.button.OreButton
import dev.lanralix.ui.ore.button.OreButtonStyle
import dev.lanralix.ui.ore.display.OreText
import dev.lanralix.ui.ore.theme.LocalOreContentColor
import dev.lanralix.ui.ore.theme.OreColors
import dev.lanralix.ui.ore.theme.OreTheme

// Row content of a tree item: expand toggle (or spacer) followed by the node content or its label.
internal class OreTreeItemRow(
    private val node: OreTreeNode,
    private val expandedIds: Set<String>,
    private val onExpandedChange: (String, Boolean) -> Unit,
    private val enabled: Boolean,
    private val focus: FocusRequester,
    private val focusedId: MutableState<String?>,
    private val nodeContent: (@Composable RowScope.(OreTreeNode) -> Unit)?,
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        val isExpanded = expandedIds.contains(node.id)
        val hasChildren = node.children.isNotEmpty()

        if (hasChildren) {
            // Shows a minus sign when the node is expanded and a plus when it is collapsed.
            val toggleText = if (isExpanded) "\u2212" else "+"
            OreButton(
                text = toggleText,
                onClick =
                    remember(node, onExpandedChange, expandedIds) {
                        {
                            // Focus and focusedId are set before the change is reported, so this
                            // row is already the focused one when the tree reacts.
                            focus.requestFocus()
                            focusedId.value = node.id
                            // Reads expandedIds when clicked, so a collapsed node asks to expand
                            // and an expanded one asks to collapse; the remember keys rebuild the
                            // lambda when these inputs change.
                            onExpandedChange(node.id, !expandedIds.contains(node.id))
                        }
                    },
                style = OreButtonStyle.Quiet,
                enabled = enabled && node.enabled,
                modifier = Modifier.size(16.dp),
            )
        } else {
            // Uses the same 16 dp width as the toggle, so leaf labels line up with branch labels.
            Spacer(Modifier.width(16.dp))
        }
        CompositionLocalProvider(
            LocalOreContentColor provides if (enabled && node.enabled) OreTheme.colors[OreColors.text] else OreTheme.colors[OreColors.mutedText],
        ) {
            // Custom content replaces the default label and gets the same RowScope, so it can use
            // weight too.
            if (nodeContent != null) {
                nodeContent.invoke(scope, node)
            } else {
                OreText(
                    text = node.label,
                    modifier = scope.run { Modifier.weight(1f) },
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
}
