package dev.lanralix.ui.ore.overlay

/** Maps a list index to the key computed from the index and the item at that index. */
class IndexedItemKey(
    private val key: (Int, OreMenuItem) -> Any,
    private val items: List<OreMenuItem>,
) : (Int) -> Any {
    /**
     * The index must lie within items, or the lookup throws.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
