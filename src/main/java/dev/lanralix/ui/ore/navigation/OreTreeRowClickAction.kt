package dev.lanralix.ui.ore.navigation

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

// Focuses the row, remembers it as focused and reports it as the new selection.
internal class OreTreeRowClickAction(
    private val focus: FocusRequester,
    private val node: OreTreeNode,
    private val onSelectionChange: (String) -> Unit,
    private val focusedId: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        focus.requestFocus()
        focusedId.value = node.id
        onSelectionChange(node.id)
    }
}
