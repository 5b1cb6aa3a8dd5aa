/*
 * Places a tooltip popup beside the cursor, handling each axis separately. The position provider
 * adds the cursor offset to the anchor's top-left corner and passes the result to
 * placeItemTooltip. That function puts the tooltip a gap past the cursor, flips it to the other
 * side when it would cross the window edge less a margin, and then clamps it inside the window.
 * The provider is remembered per cursor position and per pixel size.
 */
package dev.lanralix.forge.item

import androidx.compose.foundation.TooltipPlacement
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.round
import androidx.compose.ui.window.PopupPositionProvider

internal object ItemTooltipPlacement : TooltipPlacement {
    @Composable
    override fun positionProvider(cursorPosition: Offset): PopupPositionProvider {
        val density = LocalDensity.current
        // The dp values are converted with the current density, so the gap and margin follow the
        // display scale.
        val gap = with(density) { 6.dp.roundToPx() }
        val margin = with(density) { 2.dp.roundToPx() }

        // The keys cause a new provider to be built when the cursor moves or when density changes
        // the pixel sizes.
        return remember(cursorPosition, gap, margin) {
            object : PopupPositionProvider {
                override fun calculatePosition(
                    anchorBounds: IntRect,
                    windowSize: IntSize,
                    layoutDirection: LayoutDirection,
                    popupContentSize: IntSize,
                ): IntOffset = placeItemTooltip(
                    cursor = anchorBounds.topLeft + cursorPosition.round(),
                    window = windowSize,
                    tooltip = popupContentSize,
                    gap = gap,
                    margin = margin,
                )
            }
        }
    }
}

internal fun placeItemTooltip(
    cursor: IntOffset,
    window: IntSize,
    tooltip: IntSize,
    gap: Int,
    margin: Int,
): IntOffset = IntOffset(
    x = cursor.x.place(window.width, tooltip.width, gap, margin),
    y = cursor.y.place(window.height, tooltip.height, gap, margin),
)

private fun Int.place(container: Int, size: Int, gap: Int, margin: Int): Int {
    // The margin shrinks to half of the free space, and to 0 when the tooltip is larger than the
    // container.
    val padding = margin.coerceAtMost(((container - size) / 2).coerceAtLeast(0))
    val afterCursor = this + gap
    // With container 100, size 20, gap 6, margin 2 and cursor 80, the value 86 + 20 exceeds 98, so
    // the tooltip flips to 80 - 6 - 20 = 54.
    val requested = if (afterCursor + size <= container - padding) afterCursor else this - gap - size
    // The upper bound is held at padding or above, so coerceIn cannot get an inverted range. An
    // oversized tooltip is pinned at padding.
    return requested.coerceIn(padding, (container - padding - size).coerceAtLeast(padding))
}
