/*
 * Draws a diamond-shaped radio button with an optional text label, painting it one pixel row at a
 * time. OreRadioButton reads focus, hover and press state from one interaction source that the
 * selectable modifier feeds. From those states and from selected and enabled it picks the face,
 * edge and gloss colors, then paints in drawBehind. scanSpan turns a diamond radius into the pixel
 * columns it covers on one row, drawScanSpan fills that span as a one-pixel-high rectangle, and
 * drawGlyph repeats this for every row. Diamonds are painted from the largest radius down, so each
 * smaller one covers the middle of the one before it.
 */
package dev.lanralix.ui.ore.selection

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.selectable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import dev.lanralix.ui.LocalUiFeedback
import dev.lanralix.ui.ore.display.OreText
import dev.lanralix.ui.ore.theme.OreColors
import dev.lanralix.ui.ore.theme.OreTheme
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.roundToInt

/**
 * キーボード操作とフォーカス表示に対応した、ひし形の RadioButton。
 *
 * `onClick` は未選択状態からの要求時だけ呼ぶ。
 */
@Composable
fun OreRadioButton(
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    label: String? = null,
) {
    // Remembered so the same source survives recomposition; selectable reports interactions into
    // it and the three collectors below read them back as state.
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()
    val hovered by interactionSource.collectIsHoveredAsState()
    val pressed by interactionSource.collectIsPressedAsState()
    val colors = OreTheme.colors
    val feedback = LocalUiFeedback.current
    Row(
        modifier
            .heightIn(min = 18.dp)
            .selectable(
                selected = selected,
                interactionSource = interactionSource,
                indication = null,
                enabled = enabled,
                role = Role.RadioButton,
                onClick = {
                    if (!selected) {
                        // Clicks while already selected are ignored entirely, so neither onClick
                        // nor feedback runs; feedback fires only after onClick returns.
                        onClick()
                        feedback.activate()
                    }
                },
            ),
        horizontalArrangement = Arrangement.spacedBy(5.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            Modifier
                .size(17.dp)
                .drawBehind {
                    // Branches are checked top down, so disabled overrides every other state and
                    // pressed overrides hovered; a selected, hovered button gets primary blended
                    // 12% toward bevelLight.
                    val face =
                        when {
                            !enabled -> colors[OreColors.secondary]
                            selected && pressed -> colors[OreColors.primaryPressed]
                            selected && hovered -> lerp(
                                colors[OreColors.primary],
                                colors[OreColors.bevelLight],
                                0.12f,
                            )
                            selected -> colors[OreColors.primary]
                            pressed -> colors[OreColors.secondaryEdge]
                            hovered -> colors[OreColors.secondaryHover]
                            else -> colors[OreColors.switchTrack]
                        }
                    val edge =
                        when {
                            !enabled -> colors[OreColors.disabledEdge]
                            selected -> colors[OreColors.primaryEdge]
                            else -> colors[OreColors.frameEdge]
                        }
                    val gloss = if (!enabled) {
                        colors[OreColors.mutedText]
                    } else {
                        lerp(face, colors[OreColors.bevelLight], 0.24f)
                    }
                    // Radii are measured on a 17-unit grid: a 17 px box gives unit 1 and a 34 px
                    // box gives unit 2, so the diamond scales with the box's smaller side.
                    val unit = size.minDimension / 17f
                    val cx = size.width / 2f
                    val cy = size.height / 2f
                    // フォーカス時だけ、ひし形の外枠を描く。
                    if (focused && enabled) {
                        // Focus color fills the part of each row inside the outer diamond but
                        // outside the inner one. Near the tips the inner diamond has no span, so
                        // the whole outer span is filled; elsewhere only the pieces left and right
                        // of the inner span are filled.
                        for (y in 0 until size.height.roundToInt()) {
                            val outer = scanSpan(cy, cx, 8.5f * unit, y)
                            val inner = scanSpan(cy, cx, 7.5f * unit, y)
                            if (outer.isEmpty()) continue
                            if (inner.isEmpty()) {
                                drawScanSpan(outer.first, outer.last, y, colors[OreColors.focus])
                            } else {
                                drawScanSpan(outer.first, inner.first - 1, y, colors[OreColors.focus])
                                drawScanSpan(inner.last + 1, outer.last, y, colors[OreColors.focus])
                            }
                        }
                    }
                    // 縁・光沢・面・核を同じ中心で重ねて描く。
                    drawGlyph(cy, cx, 6.5f * unit, edge, edge)
                    // This diamond's upper half takes gloss and its lower half takes edge. The
                    // face drawn next covers all but a one-unit rim, leaving a lit upper border
                    // and a dark lower border.
                    drawGlyph(cy, cx, 5.5f * unit, gloss, edge)
                    drawGlyph(cy, cx, 4.5f * unit, face, face)
                    if (selected) {
                        val core =
                            if (enabled) {
                                colors[OreColors.onPrimary]
                            } else {
                                colors[OreColors.secondaryButtonLightEdge]
                            }
                        drawGlyph(cy, cx, 2.5f * unit, core, core)
                    }
                },
        )
        // The text is left out entirely when label is null, so the row holds only the diamond.
        if (label != null) {
            OreText(
                label,
                color = if (enabled) colors[OreColors.text] else colors[OreColors.mutedText],
            )
        }
    }
}

/**
 * Returns the columns whose pixel centers lie inside the diamond on row y, where half is the
 * diamond's half-width at the row's center. With cx = cy = 8.5 and radius 6.5, row 8 gives half
 * 6.5 and columns 2..14, and row 2 gives half 0.5 and only column 8. Row 1 gives half -0.5 and
 * EMPTY.
 */
private fun scanSpan(
    cy: Float,
    cx: Float,
    radius: Float,
    y: Int,
): IntRange {
    val half = radius - abs(y + 0.5f - cy)
    if (half < 0f) return IntRange.EMPTY
    return IntRange(
        ceil(cx - half - 0.5f).toInt(),
        floor(cx + half - 0.5f).toInt(),
    )
}

private fun DrawScope.drawScanSpan(
    left: Int,
    right: Int,
    y: Int,
    color: Color,
) {
    // Returns without drawing when right is below left, so callers can pass pieces computed from
    // neighboring spans without checking them.
    if (right < left) return
    // Both ends are inclusive, hence width right - left + 1, and each rectangle starts at the
    // row's top edge.
    drawRect(
        color,
        topLeft = Offset(left.toFloat(), y.toFloat()),
        size = Size((right - left + 1).toFloat(), 1f),
    )
}

/**
 * Fills the diamond across the full height, one row at a time. Rows whose centers lie below cy
 * take lower; the rest take upper, including a row centered exactly on cy.
 */
private fun DrawScope.drawGlyph(
    cy: Float,
    cx: Float,
    radius: Float,
    upper: Color,
    lower: Color,
) {
    for (y in 0 until size.height.roundToInt()) {
        val scan = scanSpan(cy, cx, radius, y)
        if (!scan.isEmpty()) {
            drawScanSpan(scan.first, scan.last, y, if (y + 0.5f > cy) lower else upper)
        }
    }
}
