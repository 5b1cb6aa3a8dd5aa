package dev.lanralix.forge.item

/**
 * How many item icon variants the atlas caches, how many it draws a frame, and the pixel size
 * every icon is drawn at (null: the size of each icon's layout box).
 */
data class NativeItemOptions(
    val cacheCapacity: Int,
    val preparationsPerFrame: Int,
    val imageSize: Int?,
)
