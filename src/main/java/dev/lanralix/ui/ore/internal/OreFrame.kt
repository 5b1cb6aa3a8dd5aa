/*
 * Draws pixel-snapped bordered panels behind a composable's content. oreFrame fills the bounds,
 * draws one-device-pixel edges on the chosen sides, then adds inner bands and an optional bottom
 * ledge whose colors and thickness depend on the surface style. oreOutline strokes a single
 * device-pixel rectangle inside the bounds, or does nothing when no color is given.
 */
package dev.lanralix.ui.ore.internal

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import dev.lanralix.ui.ore.layout.OreSurfaceStyle
import kotlin.math.roundToInt

internal fun Modifier.oreFrame(
    fill: Color,
    edge: Color,
    light: Color,
    bottomLedge: Dp = Dp.Hairline,
    ledgeColor: Color = edge,
    drawTopEdge: Boolean = true,
    drawEndEdge: Boolean = true,
    drawBottomEdge: Boolean = true,
    drawStartEdge: Boolean = true,
    layoutDirection: LayoutDirection = LayoutDirection.Ltr,
    style: OreSurfaceStyle? = OreSurfaceStyle.Flat,
    shadow: Color = edge,
): Modifier = drawBehind {
    // One device pixel, at least 1px wide.
    val p = 1.dp.toPx().roundToInt().coerceAtLeast(1).toFloat()
    // Start and end are logical sides, so in right-to-left layout drawStartEdge controls the right
    // edge and drawEndEdge controls the left.
    val drawLeftEdge = if (layoutDirection == LayoutDirection.Ltr) drawStartEdge else drawEndEdge
    val drawRightEdge = if (layoutDirection == LayoutDirection.Ltr) drawEndEdge else drawStartEdge

    val lEdge = if (drawLeftEdge) p else 0f
    val tEdge = if (drawTopEdge) p else 0f
    val rEdge = if (drawRightEdge) p else 0f
    val bEdge = if (drawBottomEdge) p else 0f
    // The face is the area inside the drawn edges. With width 10px, p = 2 and both side edges
    // drawn, faceWidth is 6. A size smaller than the edges clamps to 0 rather than going negative.
    val faceWidth = (size.width - lEdge - rEdge).coerceAtLeast(0f)
    val faceHeight = (size.height - tEdge - bEdge).coerceAtLeast(0f)
    // Dp.Hairline is 0.dp, so by default there is no ledge. Without a bottom edge, the ledge is
    // dropped entirely.
    val extraBottom = if (drawBottomEdge) {
        bottomLedge.toPx().roundToInt().coerceAtLeast(0).toFloat()
    } else {
        0f
    }

    drawRect(fill)

    if (drawTopEdge) {
        drawRect(edge, Offset.Zero, Size(size.width, p))
    }
    if (drawRightEdge) {
        drawRect(edge, Offset(size.width - p, 0f), Size(p, size.height))
    }
    if (drawBottomEdge) {
        drawRect(edge, Offset(0f, size.height - p), Size(size.width, p))
    }
    if (drawLeftEdge) {
        drawRect(edge, Offset.Zero, Size(p, size.height))
    }
    drawRect(fill, Offset(lEdge, tEdge), Size(faceWidth, faceHeight))

    // Non-flat styles only draw a top band and a bottom band inside the edges.
    if (style != OreSurfaceStyle.Flat) {
        if (drawTopEdge) {
            // Inset gets a 2dp rounded shadow band, and other styles get a one-pixel light band.
            // Clamping to faceHeight keeps the band inside the face.
            val thickness = if (style == OreSurfaceStyle.Inset) 2.dp.roundToPx().toFloat() else p
            val topColor = if (style == OreSurfaceStyle.Inset) shadow else light
            drawRect(topColor, Offset(lEdge, tEdge), Size(faceWidth, thickness.coerceAtMost(faceHeight)))
        }
        if (drawBottomEdge) {
            // For Raised, the bottom band is the ledge itself. With bottomLedge 3dp at density 2
            // it is 6px, and when extraBottom is 0 the rect is zero-height and paints nothing.
            val thickness = (if (style == OreSurfaceStyle.Raised) extraBottom else p).coerceAtMost(faceHeight)
            val bottomColor = if (style == OreSurfaceStyle.Raised) ledgeColor else light
            // The band is placed so that its lower side rests on the bottom edge.
            drawRect(bottomColor, Offset(lEdge, size.height - bEdge - thickness), Size(faceWidth, thickness))
        }
        return@drawBehind
    }

    val topBandColor = if (style == OreSurfaceStyle.Inset) shadow else light
    val bottomBandColor = if (style == OreSurfaceStyle.Raised) shadow else light
    // Reached only when style is Flat, because every other value, null included, returns above.
    if (drawTopEdge) {
        drawRect(topBandColor, Offset(lEdge, tEdge), Size(faceWidth, p))
    }
    if (drawLeftEdge) {
        drawRect(topBandColor, Offset(lEdge, tEdge), Size(p, faceHeight))
    }
    if (drawRightEdge) {
        drawRect(bottomBandColor, Offset(size.width - rEdge - p, tEdge), Size(p, faceHeight))
    }
    if (drawBottomEdge) {
        // The band sits just above the ledge. With height 40, p = 2 and extraBottom 6, the ledge
        // covers y 32 to 38 and the band covers 30 to 32.
        drawRect(
            bottomBandColor,
            Offset(lEdge, size.height - bEdge - extraBottom - p),
            Size(faceWidth, p),
        )
        if (extraBottom > 0f) {
            drawRect(ledgeColor, Offset(lEdge, size.height - bEdge - extraBottom), Size(faceWidth, extraBottom))
        }
    }

    // Each drawn side insets the content by its edge plus its one-pixel band. The bottom also
    // includes the ledge.
    val contentLeft = lEdge + if (drawLeftEdge) p else 0f
    val contentTop = tEdge + if (drawTopEdge) p else 0f
    val contentRight = rEdge + if (drawRightEdge) p else 0f
    val contentBottom = if (drawBottomEdge) bEdge + p + extraBottom else 0f
    drawRect(
        fill,
        Offset(contentLeft, contentTop),
        Size(
            (size.width - contentLeft - contentRight).coerceAtLeast(0f),
            (size.height - contentTop - contentBottom).coerceAtLeast(0f),
        ),
    )
}

internal fun Modifier.oreOutline(color: Color?): Modifier {
    if (color == null) return this
    return drawBehind {
        val p = 1.dp.toPx().roundToInt().coerceAtLeast(1).toFloat()
        // A stroke is centered on the rectangle's outline, so offsetting by p/2 and shrinking by p
        // keeps the stroke within bounds. With width 100 and p = 2, it covers 0 to 100.
        drawRect(
            color = color,
            topLeft = Offset(p / 2f, p / 2f),
            size = Size((size.width - p).coerceAtLeast(0f), (size.height - p).coerceAtLeast(0f)),
            style = Stroke(width = p),
        )
    }
}
