/*
 * Holds one flattened tree row: its node, nesting depth and parent id.
 */
package dev.lanralix.ui.ore.navigation

internal data class TreeRow(
    val node: OreTreeNode,
    val depth: Int,
    val parentId: String?,
)
