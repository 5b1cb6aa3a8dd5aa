/*
 * Draws a 3dp-tall progress rail in theme colors: an edge-colored frame, a panel-colored track
 * inset by one border width, a primary fill scaled by clamped progress, and a primaryHover strip
 * along the fill's top.
 */
package dev.lanralix.ui.ore.display

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.dp
import dev.lanralix.ui.ore.theme.OreColors
import dev.lanralix.ui.ore.theme.OreTheme
import kotlin.math.roundToInt

/** Thin pixel-rail progress indicator. [progress] is clamped to 0..1. */
@Composable
fun OreProgressBar(
    progress: Float,
    modifier: Modifier = Modifier,
) {
    // Only NaN or infinite values throw here; finite values outside 0..1 are clamped when drawing.
    require(progress.isFinite()) { "Progress must be finite" }
    val colors = OreTheme.colors
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(3.dp)
            .drawBehind {
                // At least one pixel, so the frame never vanishes at low density.
                val border = 1.dp.roundToPx().coerceAtLeast(1).toFloat()
                // Zero, not negative, when the width is under two borders.
                val fillWidth = (size.width - border * 2f).coerceAtLeast(0f)
                val fillHeight = (size.height - border * 2f).coerceAtLeast(0f)
                // Whole pixels: fillWidth 100 at progress 0.333 gives 33.
                val current = (fillWidth * progress.coerceIn(0f, 1f)).roundToInt().toFloat()
                // Painted first so the later rectangles cover all but the border.
                drawRect(color = colors[OreColors.edge])
                drawRect(color = colors[OreColors.panel], topLeft = Offset(border, border), size = Size(fillWidth, fillHeight))
                drawRect(color = colors[OreColors.primary], topLeft = Offset(border, border), size = Size(current, fillHeight))
                // In a 3dp box fillHeight is about one border, so this strip may cover the whole
                // fill.
                drawRect(color = colors[OreColors.primaryHover], topLeft = Offset(border, border), size = Size(current, minOf(border, fillHeight)))
            },
    )
}
