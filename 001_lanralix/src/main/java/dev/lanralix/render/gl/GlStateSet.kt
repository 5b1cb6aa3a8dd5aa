package dev.lanralix.render.gl

import org.lwjgl.opengl.GL33C.*

class GlStateSet(private val items: List<Item>) {
    abstract class Item(val size: Int) {
        abstract fun read(values: IntArray, at: Int)

        abstract fun write(values: IntArray, at: Int)
    }

    // This is the length of every array that capture returns.
    private val size = items.sumOf(Item::size)

    // Each item fills its `size` consecutive ints in list order. restore needs an array from this
    // same set, because the offsets depend on that order.
    fun capture(): IntArray {
        val values = IntArray(size)
        var at = 0
        items.forEach { item ->
            item.read(values, at)
            at += item.size
        }
        return values
    }

    fun restore(values: IntArray) {
        var at = 0
        items.forEach { item ->
            item.write(values, at)
            at += item.size
        }
    }

    // The items of `other` come after this set's items, so their slots follow in the combined
    // array.
    operator fun plus(other: GlStateSet) = GlStateSet(items + other.items)

    companion object {
        // This covers the state that readFramebufferImage changes.
        val readback = GlStateSet(
            buildList {
                add(readFramebuffer)
                add(packBuffer)
                addAll(pixelStores(GL_PACK_ALIGNMENT, GL_PACK_ROW_LENGTH, GL_PACK_SKIP_PIXELS, GL_PACK_SKIP_ROWS))
            },
        )
    }
}
