/*
 * Prepares the surface's items at the current nanosecond time with the given screen metrics.
 */
package dev.lanralix.host

class PrepareItemsCpu(
    private val surface: UiLayerSurface,
    private val metrics: ScreenMetrics,
) : () -> PreparedContent {

    override fun invoke(): PreparedContent =
        surface.items.prepare(System.nanoTime(), metrics)
}
