/*
 * Supplies LazyColumn's content type for each menu row index; it checks the index and always
 * returns null.
 */
package dev.lanralix.ui.ore.overlay

// Content type for each menu row: rows share no content type.
internal class OreMenuItemContentType(private val items: List<OreMenuItem>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Indexing still throws for an index outside the list before null is returned.
        items[index]
        return null
    }
}
