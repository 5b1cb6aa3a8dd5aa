/*
 * Maps a list index to the key computed for that node.
 */
package dev.lanralix.ui.ore.navigation

class OreTreeItemKey(
    private val key: (OreTreeNode) -> Any,
    private val items: List<OreTreeNode>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key.invoke(items[index])
}
