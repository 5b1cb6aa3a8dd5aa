package dev.lanralix.forge.item

/** The item atlas's cache, presentation and page counters, with the frame of the last layout. */
data class NativeItemStatistics(
    val activeVariants: Int,
    val cachedImages: Int,
    val pendingImages: Int,
    val preparedImages: Int,
    val retiredImages: Long,
    val generation: Long,
    val dynamicVariants: Int,
    val animationRefreshes: Long,
    val pages: Int,
    val drawnImages: Long,
)
