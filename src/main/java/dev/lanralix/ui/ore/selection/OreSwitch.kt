/*
 * Draws and runs a small two-state toggle that is 28 by 15 dp. The current theme picks the track,
 * thumb and glyph colours from the checked, enabled, hovered and pressed state. A square track
 * sits on the side the thumb is not on, and it shows a pixel glyph. The thumb slides between the
 * two ends with a spring animation. Both parts are painted as stacked rectangles sized in
 * whole-pixel strokes, which gives a bevelled, blocky look. A toggle calls the caller's callback
 * and then triggers the shared UI feedback.
 */
package dev.lanralix.ui.ore.selection

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.toggleable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import dev.lanralix.ui.LocalUiFeedback
import dev.lanralix.ui.ore.theme.OreColors
import dev.lanralix.ui.ore.theme.OreTheme
import kotlin.math.roundToInt

@Composable
fun OreSwitch(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    // One interaction source is passed to toggleable below, so the hover and press flags read here
    // follow the pointer over the whole switch and drive the thumb colours.
    val interaction = remember { MutableInteractionSource() }
    val hovered by interaction.collectIsHoveredAsState()
    val pressed by interaction.collectIsPressedAsState()
    val colors = OreTheme.colors
    val feedback = LocalUiFeedback.current

    val dark = if (enabled) colors[OreColors.edge] else colors[OreColors.disabledEdge]
    // The checked target is 13 dp, which is the 28 dp width minus the 15 dp thumb, so the thumb
    // ends flush with the right edge. A damping ratio below 1 lets it overshoot slightly before it
    // settles.
    val thumbOffsetDp by animateDpAsState(
        targetValue = if (checked) 13.dp else 0.dp,
        animationSpec = spring(dampingRatio = 0.78f, stiffness = 1500f),
        label = "OreSwitchThumbPosition",
    )
    val trackMain = when {
        !enabled -> colors[OreColors.secondary]
        checked -> colors[OreColors.primary]
        else -> colors[OreColors.switchTrack]
    }
    // The track highlight is its main colour moved 20% toward the bevel light colour.
    val trackLight = lerp(trackMain, colors[OreColors.bevelLight], 0.2f)
    // The disabled case is tested first, so hover and press cannot change how a disabled thumb
    // looks.
    val thumbMain = when {
        !enabled -> colors[OreColors.secondary]
        pressed -> colors[OreColors.secondaryPressed]
        hovered -> colors[OreColors.secondaryHover]
        else -> colors[OreColors.secondary]
    }
    // Hovering pulls the thumb highlight 80% toward the bevel light instead of 40%, so the rim
    // brightens while the pointer is over the switch.
    val thumbLight = lerp(
        thumbMain,
        colors[OreColors.bevelLight],
        if (hovered) 0.8f else 0.4f,
    )
    val thumbShadow = if (enabled) colors[OreColors.secondaryEdge] else colors[OreColors.secondaryPressed]

    // No ripple or indication is drawn, because hover and press are shown only through the thumb
    // colours. The callback gets the new value before the feedback fires.
    Box(
        modifier = modifier
            .size(28.dp, 15.dp)
            .toggleable(
                value = checked,
                interactionSource = interaction,
                indication = null,
                enabled = enabled,
                role = Role.Switch,
                onValueChange = {
                    onCheckedChange(it)
                    feedback.activate()
                },
            ),
    ) {
        // The 13 dp track square is pinned to the bottom, so it fills rows 2 to 15 dp under the 15
        // dp thumb. It jumps at once to the side opposite the thumb: 0 dp when checked and 15 dp
        // when not. Its offset is not animated.
        Box(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .offset(x = if (checked) 0.dp else 15.dp, y = 0.dp)
                .size(13.dp)
                .drawBehind {
                    // The stroke is 1 dp rounded to whole pixels and is never below 1. At density
                    // 2.625 it is 3 px, which keeps every edge on the pixel grid.
                    val stroke = 1.dp.toPx().roundToInt().coerceAtLeast(1).toFloat()
                    drawRect(dark)
                    drawRect(
                        color = trackLight,
                        topLeft = Offset(stroke, stroke),
                        size = Size(
                            width = (size.width - stroke * 2f).coerceAtLeast(0f),
                            height = (size.height - stroke * 2f).coerceAtLeast(0f),
                        ),
                    )
                    // This inset of two strokes leaves a one-stroke dark frame, then a one-stroke
                    // highlight ring, then the main fill. Each size is clamped at zero so a tiny
                    // box never gets a negative size.
                    drawRect(
                        color = trackMain,
                        topLeft = Offset(stroke * 2f, stroke * 2f),
                        size = Size(
                            width = (size.width - stroke * 4f).coerceAtLeast(0f),
                            height = (size.height - stroke * 4f).coerceAtLeast(0f),
                        ),
                    )
                    // For a 34.125 px track with a 3 px stroke, the half width rounds to 17 and
                    // left is 5, so the glyph's 8-stroke box covers pixels 5 to 29.
                    val glyph = when {
                        !enabled -> colors[OreColors.disabledText]
                        checked -> colors[OreColors.onPrimary]
                        else -> colors[OreColors.onSecondary]
                    }
                    // Top-left corner of the 8x8 pixel glyph, centred in the track.
                    val left = (size.width / 2f).roundToInt() - 4f * stroke
                    val top = (size.height / 2f).roundToInt() - 4f * stroke
                    // When checked the glyph is a single bar one stroke wide and six tall,
                    // starting half a stroke left of the box centre. When unchecked, the four
                    // rectangles below form a hollow outline whose corners are left open.
                    if (checked) {
                        drawRect(
                            color = glyph,
                            topLeft = Offset(left + stroke * 3.5f, top + stroke),
                            size = Size(stroke, stroke * 6f),
                        )
                    } else {
                        drawRect(
                            color = glyph,
                            topLeft = Offset(left + stroke * 2f, top + stroke),
                            size = Size(stroke * 4f, stroke),
                        )
                        drawRect(
                            color = glyph,
                            topLeft = Offset(left + stroke * 6f, top + stroke * 2f),
                            size = Size(stroke, stroke * 4f),
                        )
                        drawRect(
                            color = glyph,
                            topLeft = Offset(left + stroke, top + stroke * 2f),
                            size = Size(stroke, stroke * 4f),
                        )
                        drawRect(
                            color = glyph,
                            topLeft = Offset(left + stroke * 2f, top + stroke * 6f),
                            size = Size(stroke * 4f, stroke),
                        )
                    }
                },
        )
        Box(
            modifier = Modifier
                .align(Alignment.TopStart)
                .offset(x = thumbOffsetDp, y = 0.dp)
                .size(15.dp)
                .drawBehind {
                    // The bottom shadow band is 2 dp rounded to pixels and is kept separate from
                    // the stroke. At density 2 that is 4 px with a 2 px stroke.
                    val stroke = 1.dp.toPx().roundToInt().coerceAtLeast(1).toFloat()
                    val shadowHeight = 2.dp.roundToPx().toFloat()
                    drawRect(dark)
                    drawRect(
                        color = thumbLight,
                        topLeft = Offset(stroke, stroke),
                        size = Size(
                            width = (size.width - stroke * 2f).coerceAtLeast(0f),
                            height = (size.height - stroke * 2f - shadowHeight).coerceAtLeast(0f),
                        ),
                    )
                    // For a 30 px thumb at density 2, this band covers rows 24 to 28, inside the
                    // bottom frame line. The highlight above it covers rows 2 to 24.
                    drawRect(
                        color = thumbShadow,
                        topLeft = Offset(stroke, size.height - stroke - shadowHeight),
                        size = Size(
                            width = (size.width - stroke * 2f).coerceAtLeast(0f),
                            height = shadowHeight,
                        ),
                    )
                    // The main fill is also shortened by the shadow height, so at density 2 it
                    // covers rows 4 to 22. That leaves a highlight strip between it and the shadow
                    // band.
                    drawRect(
                        color = thumbMain,
                        topLeft = Offset(stroke * 2f, stroke * 2f),
                        size = Size(
                            width = (size.width - stroke * 4f).coerceAtLeast(0f),
                            height = (size.height - stroke * 4f - shadowHeight).coerceAtLeast(0f),
                        ),
                    )
                },
        )
    }
}
