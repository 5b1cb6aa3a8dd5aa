package dev.lanralix.ui.ore.layout

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.isUnspecified
import dev.lanralix.ui.ore.internal.oreFrame
import dev.lanralix.ui.ore.theme.OreColors
import dev.lanralix.ui.ore.theme.OreTheme
import kotlin.math.abs

/**
 * A framed surface: a frame-edge outline, an optional bottom ledge band and
 * a solid content well.
 *
 * - [OreSurfaceStyle.Flat] (default): a plain frame with 1dp content padding
 *   on each drawn side, or 2dp plus the ledge when a ledge is given.
 * - [OreSurfaceStyle.Raised]: the content well is solid [OreColors.raised],
 *   with a 2dp bottom ledge by default.
 * - [OreSurfaceStyle.Inset]: the content well is solid [OreColors.panel],
 *   with no ledge and 3dp top padding.
 */
@Composable
fun OreSurface(
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    /**
     * The ledge under the frame. The default scales with [style]: **2dp**
     * for [OreSurfaceStyle.Raised], and **0dp** for every other style. Pass
     * any dp value to override; [OreSurfaceStyle.Inset] and an omitted
     * bottom edge always draw no ledge.
     */
    bottomLedge: Dp = Dp.Unspecified,
    /**
     * The bottom-ledge color. Defaults to the theme's [OreColors.ledge].
     */
    ledgeColor: Color = OreTheme.colors[OreColors.ledge],
    /**
     * The surface's frame-edge outline color. Defaults to the theme's
     * [OreColors.frameEdge].
     */
    frameEdge: Color = OreTheme.colors[OreColors.frameEdge],
    /**
     * Whether to draw the surface's top edge. **Defaults to `true`**. Set
     * `false` to **omit the top edge** and let this surface meet an adjacent
     * element seamlessly.
     */
    drawTopEdge: Boolean = true,
    /**
     * Whether to draw the surface's **end** (trailing) edge, mirroring
     * [drawTopEdge]. Defaults to `true`.
     */
    drawEndEdge: Boolean = true,
    /**
     * Whether to draw the surface's bottom edge, independently per side
     * (matching [drawTopEdge] / [drawEndEdge]). Removing the edge also drops
     * its depth ledge.
     */
    drawBottomEdge: Boolean = true,
    /**
     * Whether to draw the surface's **start** (leading) edge, mirroring
     * [drawEndEdge]. Defaults to `true`.
     */
    drawStartEdge: Boolean = true,
    /**
     * The surface recipe; defaults to [OreSurfaceStyle.Flat].
     */
    style: OreSurfaceStyle? = OreSurfaceStyle.Flat,
    content: @Composable BoxScope.() -> Unit,
) {
    val colors = OreTheme.colors
    val surfaceColor = when {
        // An explicit color always wins over the style's well color.
        color != Color.Unspecified -> color
        style == OreSurfaceStyle.Raised -> colors[OreColors.raised]
        else -> colors[OreColors.panel]
    }
    val direction = LocalLayoutDirection.current
    // Resolve the effective bottom ledge: Inset and an omitted bottom edge
    // draw none; otherwise a given value wins, else Raised defaults to 2dp.
    val effectiveLedge = if (!drawBottomEdge ||
        style == OreSurfaceStyle.Inset
    ) {
        // Zeroing the ledge here also keeps the padding branches below from adding ledge space
        // when the bottom edge is omitted.
        0.dp
    } else if (bottomLedge.isUnspecified) {
        // A Flat or null style with no ledge given resolves to 0dp, so Flat takes the 1dp padding
        // branch.
        if (style == OreSurfaceStyle.Raised) 2.dp else 0.dp
    } else {
        bottomLedge
    }.also {
        // abs(value) <= Float.MAX_VALUE is false for NaN and infinity, so a non-finite or negative
        // ledge throws IllegalArgumentException before anything is drawn.
        require(abs(it.value) <= Float.MAX_VALUE && it >= 0.dp)
    }
    val well = modifier.oreFrame(
        fill = surfaceColor,
        edge = frameEdge,
        light = colors[OreColors.highlight],
        bottomLedge = effectiveLedge,
        ledgeColor = ledgeColor,
        drawTopEdge = drawTopEdge,
        drawEndEdge = drawEndEdge,
        drawBottomEdge = drawBottomEdge,
        drawStartEdge = drawStartEdge,
        layoutDirection = direction,
        style = style,
        shadow = colors[OreColors.edge],
    )
    // Padding keeps the content clear of the drawn edges, per style.
    if (style != OreSurfaceStyle.Flat) {
        // This branch covers Raised, Inset and a null style alike.
        val start = if (drawStartEdge) 1.dp else 0.dp
        val top = if (!drawTopEdge) {
            0.dp
        } else if (style == OreSurfaceStyle.Inset) {
            3.dp
        } else {
            2.dp
        }
        val end = if (drawEndEdge) 1.dp else 0.dp
        val bottom = if (!drawBottomEdge) {
            0.dp
        } else if (style == OreSurfaceStyle.Raised) {
            // The bottom padding clears the ledge too: the default 2dp ledge gives 1dp + 2dp =
            // 3dp.
            1.dp + effectiveLedge
        } else {
            // Inset has no ledge here, and a null style reaches this line with a 0dp ledge.
            2.dp
        }
        Box(well.padding(start, top, end, bottom), contentAlignment = Alignment.TopStart) { content() }
    } else if (effectiveLedge > 0.dp) {
        // Flat with a ledge: 2dp on each drawn side, plus the ledge below.
        val start = if (drawStartEdge) 2.dp else 0.dp
        val top = if (drawTopEdge) 2.dp else 0.dp
        val end = if (drawEndEdge) 2.dp else 0.dp
        // A ledge above 0dp implies the bottom edge is drawn, so this is 2dp plus the ledge: a 3dp
        // ledge gives 5dp.
        val bottom = (if (drawBottomEdge) 2.dp else 0.dp) + effectiveLedge
        Box(well.padding(start, top, end, bottom), contentAlignment = Alignment.TopStart) { content() }
    } else {
        // Flat without a ledge: 1dp on each drawn side for the outline.
        val start = if (drawStartEdge) 1.dp else 0.dp
        val top = if (drawTopEdge) 1.dp else 0.dp
        val end = if (drawEndEdge) 1.dp else 0.dp
        val bottom = if (drawBottomEdge) 1.dp else 0.dp
        Box(well.padding(start, top, end, bottom), contentAlignment = Alignment.TopStart) { content() }
    }
}
