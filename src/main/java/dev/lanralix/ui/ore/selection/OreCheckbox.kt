/*
 * Draws an Ore-themed checkbox as a row holding a 13dp square and an optional text label. The
 * Boolean overload turns `checked` into an On or Off state and a toggle lambda, then hands off to
 * the tri-state overload. The tri-state overload reads focus, hover and press from one interaction
 * source and uses them to pick the box colors. It also wraps the click so that UI feedback fires
 * after the caller's handler.
 */
package dev.lanralix.ui.ore.selection

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.triStateToggleable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.unit.dp
import dev.lanralix.ui.LocalUiFeedback
import dev.lanralix.ui.ore.display.OreGlyph
import dev.lanralix.ui.ore.display.OreIcon
import dev.lanralix.ui.ore.display.OreText
import dev.lanralix.ui.ore.internal.oreFrame
import dev.lanralix.ui.ore.internal.oreOutline
import dev.lanralix.ui.ore.theme.OreColors
import dev.lanralix.ui.ore.theme.OreTheme

/**
 * A square check. It shows a checkmark when on and a short bar when indeterminate.
 * 正方形のチェック。状態に応じてチェックマークまたは短い線を表示します。
 */
@Composable
public fun OreCheckbox(
    checked: Boolean,
    onCheckedChange: ((Boolean) -> Unit),
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    label: String? = null,
) {
    val state = if (checked) ToggleableState.On else ToggleableState.Off
    // Keyed on both inputs so the lambda always flips the current value; for example, when
    // `checked` is true, a click calls `onCheckedChange(false)`.
    val onToggle = remember(checked, onCheckedChange) { { onCheckedChange(!checked) } }
    OreCheckbox(state, onToggle, modifier, enabled, label)
}

/**
 * Tri-state form that supports Indeterminate. The caller decides the next state in `onClick`.
 */
@Composable
public fun OreCheckbox(
    state: ToggleableState,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    label: String? = null,
) {
    // Indeterminate counts as checked here, so it gets the same primary fill as On.
    val checked = state != ToggleableState.Off
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()
    val hovered by interactionSource.collectIsHoveredAsState()
    val pressed by interactionSource.collectIsPressedAsState()
    val colors = OreTheme.colors
    val uiFeedback = LocalUiFeedback.current
    val rowModifier = modifier.heightIn(min = 18.dp)
    // `onClick` runs first and `uiFeedback.activate()` runs after it. The lambda is rebuilt
    // whenever either one changes.
    val feedbackOnClick = remember(onClick, uiFeedback) { {
        onClick()
        uiFeedback.activate()
    } }
    // Putting the toggle on the Row makes the label part of the click target. With `indication =
    // null` there is no default indication, so the fill colors below are the only press and hover
    // feedback.
    Row(
        modifier = rowModifier.triStateToggleable(state, interactionSource = interactionSource, indication = null, enabled = enabled, role = Role.Checkbox, onClick = feedbackOnClick),
        horizontalArrangement = Arrangement.spacedBy(5.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The order of the branches matters. Disabled comes first, and checked boxes ignore hover.
        // Press is tested before hover, so an unchecked box that is both hovered and pressed uses
        // `secondaryPressed`.
        val fill = when {
            !enabled -> colors[OreColors.raised]
            checked -> if (pressed) colors[OreColors.primaryPressed] else colors[OreColors.primary]
            pressed -> colors[OreColors.secondaryPressed]
            hovered -> colors[OreColors.secondaryHover]
            else -> colors[OreColors.secondary]
        }
        // The bevel color is the fill blended 28% toward `bevelLight`. The focus outline is shown
        // only when the box is focused and enabled; otherwise it is null.
        Box(
            modifier = Modifier
                .size(13.dp)
                .oreFrame(fill, if (enabled) colors[OreColors.edge] else colors[OreColors.disabledEdge], lerp(fill, colors[OreColors.bevelLight], 0.28f))
                .oreOutline(if (focused && enabled) colors[OreColors.focus] else null),
            contentAlignment = Alignment.Center,
        ) {
            // Off draws nothing inside the square.
            if (state == ToggleableState.On) OreIcon(OreGlyph.Checkmark, color = if (enabled) colors[OreColors.onPrimary] else colors[OreColors.mutedText])
            else if (state == ToggleableState.Indeterminate) Box(Modifier.size(7.dp, 1.dp).background(if (enabled) colors[OreColors.onPrimary] else colors[OreColors.mutedText]))
        }
        if (label != null) OreText(label, color = if (enabled) colors[OreColors.text] else colors[OreColors.mutedText])
    }
}
