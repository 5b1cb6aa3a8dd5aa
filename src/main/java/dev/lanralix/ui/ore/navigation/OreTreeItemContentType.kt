/*
 * Maps a list index to the content type of the node at that index.
 */
package dev.lanralix.ui.ore.navigation

class OreTreeItemContentType(
    private val contentType: (OreTreeNode) -> Any?,
    private val items: List<OreTreeNode>,
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType.invoke(items[index])
}
