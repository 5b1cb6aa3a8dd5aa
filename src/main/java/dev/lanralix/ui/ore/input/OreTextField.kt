/*
 * A single-line text input: BasicTextField inside an Inset oreFrame. A remembered interaction
 * source reports the field's focus, and the frame edge switches to the focus colour only while the
 * field is focused and enabled. One ink colour, dimmed when disabled, serves both the text and the
 * cursor. The decoration box pads the field inside the frame and centres it vertically at the
 * start.
 */
package dev.lanralix.ui.ore.input

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.unit.dp
import dev.lanralix.ui.ore.internal.oreFrame
import dev.lanralix.ui.ore.layout.OreSurfaceStyle
import dev.lanralix.ui.ore.theme.OreColors
import dev.lanralix.ui.ore.theme.OreTheme

/** A one-line text field in a sunken slot; its rim lights up while it has focus. */
@Composable
fun OreTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
) {
    val colors = OreTheme.colors
    // This source is passed to BasicTextField below, so collectIsFocusedAsState sees the field's
    // own focus events; remember keeps the same source, and with it the focus state, across
    // recompositions.
    val interaction = remember { MutableInteractionSource() }
    val focused by interaction.collectIsFocusedAsState()
    // Shared by textStyle and cursorBrush, so the cursor always matches the text colour.
    val ink = if (enabled) colors[OreColors.text] else colors[OreColors.disabledText]
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier
            .defaultMinSize(minWidth = 40.dp, minHeight = 16.dp)
            .oreFrame(
                fill = colors[OreColors.slot],
                edge = if (focused && enabled) colors[OreColors.focus] else colors[OreColors.frameEdge],
                light = colors[OreColors.highlight],
                style = OreSurfaceStyle.Inset,
                shadow = colors[OreColors.slotEdge],
            ),
        enabled = enabled,
        textStyle = OreTheme.typography.body.copy(color = ink),
        keyboardOptions = keyboardOptions,
        singleLine = true,
        interactionSource = interaction,
        cursorBrush = SolidColor(ink),
        decorationBox = { field ->
            // Clears the 1dp edge and the 2dp shadow band of the inset frame.
            Box(Modifier.padding(start = 4.dp, top = 4.dp, end = 4.dp, bottom = 2.dp), contentAlignment = Alignment.CenterStart) {
                // The inner field is placed exactly once inside the decoration box, as
                // BasicTextField expects.
                field()
            }
        },
    )
}
