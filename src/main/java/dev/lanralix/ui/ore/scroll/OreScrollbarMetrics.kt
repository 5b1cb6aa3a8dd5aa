/*
 * Bundles a scrollbar's size and position values with a suspending callback that scrolls to a
 * given fraction.
 */
package dev.lanralix.ui.ore.scroll

data class OreScrollbarMetrics(
    val visibleFraction: Float,
    val positionFraction: Float,
    val canScroll: Boolean,
    val scrollToFraction: suspend (fraction: Float) -> Unit,
)
