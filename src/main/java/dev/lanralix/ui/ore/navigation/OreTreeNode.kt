package dev.lanralix.ui.ore.navigation

import androidx.compose.runtime.Immutable

/** One node of an [OreTreeView]; [id] must be unique in the whole tree. */
@Immutable
data class OreTreeNode(
    val id: String,
    val label: String,
    val enabled: Boolean = true,
    val children: List<OreTreeNode> = emptyList(),
)
