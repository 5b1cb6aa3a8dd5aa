/*
 * Prepares the surface's tooltips at the current nanosecond time with the given screen metrics.
 */
package dev.lanralix.host

class PrepareTooltipsCpu(
    private val surface: UiLayerSurface,
    private val metrics: ScreenMetrics,
) : () -> PreparedContent {

    override fun invoke(): PreparedContent =
        surface.tooltips.prepare(System.nanoTime(), metrics)
}
