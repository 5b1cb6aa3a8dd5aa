/*
 * Sets the accessibility description of a tree row to the node label, which is the text screen
 * readers announce.
 */
package dev.lanralix.ui.ore.navigation

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

internal class OreTreeRowSemantics(
    private val node: OreTreeNode,
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        semantics.contentDescription = node.label
    }
}
