/*
 * Draws an inventory slot as a filled box with a bevelled or outlined edge and centres caller
 * content inside it. OreSlot picks fill and edge colours from the theme based on marked and
 * highlighted. It then chains a minimum size, a frame drawn behind the content, a clip to the
 * inside of that edge, and 1 dp padding. Both the frame and the clip take their edge thickness
 * from slotEdge, so the clip lines up with the frame.
 */
package dev.lanralix.ui.ore.inventory

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.unit.dp
import dev.lanralix.ui.ore.theme.OreColors
import dev.lanralix.ui.ore.theme.OreTheme
import kotlin.math.roundToInt

@Composable
fun OreSlot(
    modifier: Modifier = Modifier,
    marked: Boolean = false,
    highlighted: Boolean = false,
    contentModifier: Modifier = Modifier.size(16.dp),
    content: @Composable BoxScope.() -> Unit,
) {
    val colors = OreTheme.colors
    val baseFill = if (marked) colors[OreColors.markedSlot] else colors[OreColors.slot]
    // Hover blends 70% of the way from the base fill toward slotHover.
    val fill = if (highlighted) lerp(baseFill, colors[OreColors.slotHover], 0.70f) else baseFill
    // A non-null outline switches the frame from a bevel to a uniform ring; a marked slot tints
    // the ring 32% toward primary.
    val outline = if (highlighted) {
        if (marked) lerp(colors[OreColors.slotHoverEdge], colors[OreColors.primary], 0.32f)
        else colors[OreColors.slotHoverEdge]
    } else {
        null
    }
    val dark = if (marked) colors[OreColors.edge] else colors[OreColors.slotEdge]
    val light = if (marked) lerp(colors[OreColors.highlight], colors[OreColors.primary], 0.35f) else colors[OreColors.highlight]
    // The frame and clip measure the full slot, at least 18 dp square, because padding comes after
    // them; the padding only shrinks the area where the children are laid out.
    val slotModifier = modifier
        .defaultMinSize(minWidth = 18.dp, minHeight = 18.dp)
        .oreSlotFrame(fill, dark, light, outline)
        .oreSlotContentClip()
        .padding(1.dp)

    Box(
        modifier = slotModifier,
        contentAlignment = Alignment.Center,
    ) {
        Box(
            modifier = contentModifier,
            contentAlignment = Alignment.Center,
            content = content,
        )
    }
}

private fun Modifier.oreSlotFrame(
    fill: Color,
    dark: Color,
    light: Color,
    outline: Color?,
): Modifier =
    drawBehind {
        // For example, a 36 by 40 px slot gives edge 2, so the bevel strips are 34 wide and 38
        // tall.
        val edge = slotEdge(size)
        val innerWidth = (size.width - edge).coerceAtLeast(0f)
        val innerHeight = (size.height - edge).coerceAtLeast(0f)

        drawRect(fill)
        // The outline paints the whole slot, then the fill is repainted inset by edge on every
        // side, leaving a ring; the return skips the bevel.
        if (outline != null) {
            drawRect(outline)
            drawRect(
                color = fill,
                topLeft = Offset(edge, edge),
                size = Size(
                    width = (size.width - edge * 2).coerceAtLeast(0f),
                    height = (size.height - edge * 2).coerceAtLeast(0f),
                ),
            )
            return@drawBehind
        }
        // Dark strips run along the top and left, light strips along the bottom and right; each is
        // one edge short, so the top-right and bottom-left corners keep the fill colour.
        drawRect(dark, topLeft = Offset.Zero, size = Size(innerWidth, edge))
        drawRect(dark, topLeft = Offset.Zero, size = Size(edge, innerHeight))
        drawRect(light, topLeft = Offset(edge, size.height - edge), size = Size(innerWidth, edge))
        drawRect(light, topLeft = Offset(size.width - edge, edge), size = Size(edge, innerHeight))
    }

private fun Modifier.oreSlotContentClip(): Modifier =
    drawWithContent {
        val edge = slotEdge(size)
        // When the slot is too small to have an area inside the edge, the content is drawn
        // unclipped.
        if (size.width > edge * 2 && size.height > edge * 2) {
            clipRect(
                left = edge,
                top = edge,
                right = size.width - edge,
                bottom = size.height - edge,
            ) {
                this@drawWithContent.drawContent()
            }
        } else {
            this@drawWithContent.drawContent()
        }
    }

// Edge thickness scales with the slot (one unit per 18 px of the shorter side), at least 1 and at most half the side.
private fun slotEdge(size: Size): Float =
    (minOf(size.width, size.height) / 18f).roundToInt()
        .coerceAtLeast(1)
        .toFloat()
        .coerceAtMost(minOf(size.width, size.height) / 2f)
