/*
 * Paints a horizontal slider and hands each press or drag on it to awaitOreSliderDrag, one call
 * per gesture. The thumb's place is value's share of valueRange, clamped to 0..1. drawBehind
 * paints the rail and the thumb as stacked rectangles snapped to whole pixels. The dragging flag
 * is shared: the gesture handler receives it, and the painter darkens the thumb face while it is
 * set.
 */
package dev.lanralix.ui.ore.input

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import dev.lanralix.ui.LocalUiFeedback
import dev.lanralix.ui.ore.theme.OreColors
import dev.lanralix.ui.ore.theme.OreTheme
import kotlin.math.roundToInt

/** A horizontal slider over [valueRange]; a press or drag moves the thumb under the pointer. */
@Composable
fun OreSlider(
    value: Float,
    onValueChange: (Float) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    valueRange: ClosedFloatingPointRange<Float> = 0f..1f,
) {
    val colors = OreTheme.colors
    val feedback = LocalUiFeedback.current
    val dragging = remember { mutableStateOf(false) }
    // The gesture loop restarts only when enabled, valueRange or feedback change, so it reaches
    // onValueChange through this state and always calls the newest lambda.
    val update = rememberUpdatedState(onValueChange)
    val thumb = 7.dp
    val span = valueRange.endInclusive - valueRange.start
    // Example: range 0..10 with value 2.5 gives 0.25, and value 12 is clamped to 1. A range whose
    // span is 0 or less pins the thumb at the start instead of dividing by that span.
    val fraction = if (span > 0f) ((value - valueRange.start) / span).coerceIn(0f, 1f) else 0f
    Box(
        modifier
            .widthIn(min = 30.dp)
            .height(15.dp)
            .pointerInput(enabled, valueRange, feedback) {
                // When disabled the block returns at once and no gesture is handled; enabled is a
                // key, so toggling it restarts the block.
                if (enabled) awaitEachGesture { awaitOreSliderDrag(feedback, dragging, valueRange, thumb, span, update) }
            }
            .drawBehind {
                // One dp in whole pixels and never below 1, so the bevel lines stay visible at low
                // density.
                val p = 1.dp.toPx().roundToInt().coerceAtLeast(1).toFloat()
                val thumbWidth = thumb.toPx().roundToInt().toFloat()
                // The thumb's left edge travels over the width minus the thumb, which keeps the
                // thumb inside: width 100, thumb 7 and fraction 0.5 give 46.5, rounded to 47.
                val x = ((size.width - thumbWidth) * fraction).roundToInt().toFloat()
                // The track is a 5dp rail through the middle: filled up to the thumb, empty after.
                val railHeight = 5.dp.roundToPx().toFloat()
                val railTop = ((size.height - railHeight) / 2f).roundToInt().toFloat()
                // The filled part runs to the thumb's centre, so its end is hidden under the
                // thumb.
                val filled = x + thumbWidth / 2f
                drawRect(if (enabled) colors[OreColors.edge] else colors[OreColors.disabledEdge], Offset(0f, railTop), Size(size.width, railHeight))
                val inner = railHeight - 2 * p
                drawRect(if (enabled) colors[OreColors.trackFilled] else colors[OreColors.secondary], Offset(p, railTop + p), Size(filled - p, inner))
                drawRect(if (enabled) colors[OreColors.trackFilledLight] else colors[OreColors.secondary], Offset(p, railTop + p), Size(filled - p, p))
                drawRect(colors[OreColors.trackEmpty], Offset(filled, railTop + p), Size(size.width - p - filled, inner))
                drawRect(colors[OreColors.trackEmptyLight], Offset(filled, railTop + p), Size(size.width - p - filled, p))
                // The thumb: a dark rim, a light bevel and the face, darker while dragged.
                val face = when {
                    !enabled -> colors[OreColors.secondary]
                    dragging.value -> colors[OreColors.secondaryPressed]
                    else -> colors[OreColors.secondary]
                }
                drawRect(if (enabled) colors[OreColors.edge] else colors[OreColors.disabledEdge], Offset(x, 0f), Size(thumbWidth, size.height))
                drawRect(colors[OreColors.secondaryButtonLightEdge], Offset(x + p, p), Size(thumbWidth - 2 * p, size.height - 2 * p))
                drawRect(colors[OreColors.secondaryEdge], Offset(x + 2 * p, size.height - 3 * p), Size(thumbWidth - 3 * p, 2 * p))
                // The face is painted last, over the bevel. With p 1 and height 15 it covers rows
                // 2 to 12 and the dark band covers rows 12 to 14, so the light shows only along
                // the top and left.
                drawRect(face, Offset(x + 2 * p, 2 * p), Size(thumbWidth - 3 * p, size.height - 5 * p))
            },
    )
}
