/*
 * Puts the entries demanded longest ago first, the order in which trim drops them.
 */
package dev.lanralix.bridge

/**
 * Orders entries by ascending demandedFrame, so the smallest value comes first.
 */
internal class NativeImageAtlasTrimOrder : Comparator<NativeImageAtlas.Entry> {
    override fun compare(a: NativeImageAtlas.Entry, b: NativeImageAtlas.Entry) = compareValues(a.demandedFrame, b.demandedFrame)
}
