/*
 * Paints the beveled frame of an ore-style button behind its content and offsets that content to
 * match. oreButtonFrame picks a face color from the enabled, pressed and hovered state and the
 * style. It then draws stacked rectangles: an outer border, a ledge-colored inner block, and a
 * face that is ledge pixels shorter unless depressed, so a bottom strip of ledge color shows
 * through. When depressed, the whole frame drops by the ledge height and the strip disappears.
 * oreButtonContentOffset applies the matching vertical shift, so callers should pass both the same
 * depressed value.
 */
package dev.lanralix.ui.ore.internal

import androidx.compose.foundation.layout.offset
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import dev.lanralix.ui.ore.button.OreButtonStyle
import dev.lanralix.ui.ore.theme.OreColors
import dev.lanralix.ui.theme.ColorValues
import kotlin.math.roundToInt

private val upperEdgeWidth = 1.dp
private val ledgeHeight = 2.dp

internal fun Modifier.oreButtonFrame(
    colors: ColorValues,
    style: OreButtonStyle,
    enabled: Boolean,
    hovered: Boolean,
    pressed: Boolean,
    depressed: Boolean = pressed,
    focused: Boolean = false,
    selectedMark: Boolean = false,
): Modifier {
    // Disabled wins over every style, and pressed is checked before hovered; a style outside the
    // three named ones falls back to panel or raised.
    val fill = when {
        !enabled -> colors[OreColors.secondary]
        pressed && style == OreButtonStyle.Primary -> colors[OreColors.primaryPressed]
        pressed && style == OreButtonStyle.Secondary -> colors[OreColors.secondaryButtonActive]
        pressed && style == OreButtonStyle.Destructive -> colors[OreColors.dangerPressed]
        pressed -> colors[OreColors.panel]
        hovered && style == OreButtonStyle.Primary -> colors[OreColors.primaryHover]
        hovered && style == OreButtonStyle.Secondary -> colors[OreColors.secondaryButtonActive]
        hovered && style == OreButtonStyle.Destructive -> colors[OreColors.dangerHover]
        hovered -> colors[OreColors.panel]
        style == OreButtonStyle.Primary -> colors[OreColors.primary]
        style == OreButtonStyle.Secondary -> colors[OreColors.secondary]
        style == OreButtonStyle.Destructive -> colors[OreColors.danger]
        else -> colors[OreColors.raised]
    }
    val bottom = when (style) {
        OreButtonStyle.Primary -> colors[OreColors.primaryEdge]
        OreButtonStyle.Secondary -> colors[OreColors.secondaryEdge]
        OreButtonStyle.Destructive -> colors[OreColors.dangerEdge]
        else -> colors[OreColors.edge]
    }
    return drawBehind {
        // Thickness unit for borders, bevel lines, the focus ring and the selection mark, rounded
        // to whole pixels with a one-pixel floor so edges stay crisp; at density 2 it is 2px.
        val u = upperEdgeWidth.toPx().roundToInt().coerceAtLeast(1).toFloat()
        val ledge = ledgeHeight.roundToPx().toFloat()
        val top = if (depressed) ledge else 0f
        // Example at density 2 (u = 2, ledge = 4) on a 100x40 button: raised gives top 0,
        // bevelHeight 40, innerWidth 96, innerHeight 36 and faceHeight 32, leaving a 4px ledge
        // strip; depressed gives top 4, bevelHeight 36, innerHeight 32 and faceHeight 32, so the
        // face covers the strip.
        val bevelHeight = (size.height - top).coerceAtLeast(0f)
        val innerWidth = (size.width - u * 2).coerceAtLeast(0f)
        val innerHeight = (bevelHeight - u * 2).coerceAtLeast(0f)
        val faceHeight =
            if (depressed) innerHeight else (innerHeight - ledge).coerceAtLeast(0f)
        val outerBevel = Offset(0f, top)
        val innerBevel = Offset(u, top + u)
        val bevelBackground = if (enabled) colors[OreColors.buttonBorder] else colors[OreColors.disabledEdge]
        val ledgeColor = if (enabled) bottom else colors[OreColors.disabledEdge]
        drawRect(
            color = bevelBackground,
            topLeft = outerBevel,
            size = Size(size.width, bevelHeight),
        )
        drawRect(
            color = ledgeColor,
            topLeft = innerBevel,
            size = Size(innerWidth, innerHeight),
        )
        // Enabled secondary buttons get a flat face with light lines on the top and left, dark
        // lines on the bottom and right, and single corner squares where light meets dark.
        if (style == OreButtonStyle.Secondary && enabled) {
            drawRect(
                color = fill,
                topLeft = innerBevel,
                size = Size(innerWidth, faceHeight),
            )
            drawRect(
                color = colors[OreColors.secondaryButtonLightEdge],
                topLeft = innerBevel,
                size = Size(innerWidth, u),
            )
            drawRect(
                color = colors[OreColors.secondaryButtonLightEdge],
                topLeft = Offset(innerBevel.x, innerBevel.y + u),
                size = Size(u, (faceHeight - u).coerceAtLeast(0f)),
            )
            drawRect(
                color = colors[OreColors.secondaryButtonDarkEdge],
                topLeft = Offset(innerBevel.x + u, innerBevel.y + faceHeight - u),
                size = Size((innerWidth - u).coerceAtLeast(0f), u),
            )
            drawRect(
                color = colors[OreColors.secondaryButtonDarkEdge],
                topLeft = Offset(innerBevel.x + innerWidth - u, innerBevel.y + u),
                size = Size(u, (faceHeight - u).coerceAtLeast(0f)),
            )
            drawRect(
                color = colors[OreColors.secondaryButtonCorner],
                topLeft = Offset(innerBevel.x + innerWidth - u, innerBevel.y),
                size = Size(u, u),
            )
            drawRect(
                color = colors[OreColors.secondaryButtonCorner],
                topLeft = Offset(innerBevel.x, innerBevel.y + faceHeight - u),
                size = Size(u, u),
            )
        } else {
            // Secondary reaches this branch only when disabled. The face is first painted with the
            // fill blended toward bevelLight, then the plain fill is drawn inset by u, leaving a
            // lighter rim one u wide.
            val blend = when (style) {
                OreButtonStyle.Primary -> if (depressed) 0.10f else 0.20f
                OreButtonStyle.Secondary -> 0.40f
                OreButtonStyle.Destructive -> 0.10f
                OreButtonStyle.Quiet -> 0.20f
            }
            val face3DFill = lerp(fill, colors[OreColors.bevelLight], blend)
            drawRect(
                color = face3DFill,
                topLeft = innerBevel,
                size = Size(innerWidth, faceHeight),
            )
            drawRect(
                color = fill,
                topLeft = Offset(innerBevel.x + u, innerBevel.y + u),
                size = Size(
                    (innerWidth - u * 2).coerceAtLeast(0f),
                    (faceHeight - u * 2).coerceAtLeast(0f),
                ),
            )
        }
        // A stroke is centered on its rectangle, so insetting by half the stroke width keeps the
        // whole ring inside the bevel area.
        if (focused && enabled) {
            val focusStroke = u
            drawRect(
                color = colors[OreColors.focus],
                topLeft = Offset(focusStroke / 2f, top + focusStroke / 2f),
                size = Size(
                    (size.width - focusStroke).coerceAtLeast(0f),
                    (bevelHeight - focusStroke).coerceAtLeast(0f),
                ),
                style = Stroke(width = focusStroke),
            )
        }
        if (selectedMark) {
            // The bar spans the middle 24% of the width, one u thick, two u above the bottom edge;
            // on a 100px-wide button it runs from x 38 to 62.
            val x = (size.width * 0.38f).roundToInt().toFloat()
            val endX = (size.width * 0.62f).roundToInt().toFloat()
            drawRect(
                color = if (enabled) colors[OreColors.onPrimary] else colors[OreColors.disabledText],
                topLeft = Offset(x, size.height - u * 2),
                size = Size(endX - x, u),
            )
        }
    }
}

/**
 * Raises content by half the ledge, rounded up, to center it on the shorter raised face, and
 * lowers it by the full ledge when depressed. With a 4px ledge that is -2 raised and +2 depressed;
 * with a 3px ledge, -2 and +1.
 */
internal fun Modifier.oreButtonContentOffset(depressed: Boolean): Modifier =
    offset {
        val ledge = ledgeHeight.roundToPx()
        IntOffset(
            x = 0,
            y = -(ledge + 1) / 2 + if (depressed) ledge else 0,
        )
    }
