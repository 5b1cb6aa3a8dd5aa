/*
 * Builds Ore buttons and tabs on one body. OreButtonBox reads hover, press and focus from one
 * interaction source and picks the ink colour. It wraps the caller's click so feedback follows it.
 * It stacks the caller's modifier, a click or tab-selection modifier and the style's frame on a
 * centred Row. The text overload adds a single-line OreText.
 */
package dev.lanralix.ui.ore.button

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import dev.lanralix.ui.LocalUiFeedback
import dev.lanralix.ui.ore.display.OreText
import dev.lanralix.ui.ore.internal.oreButtonContentOffset
import dev.lanralix.ui.ore.internal.oreButtonFrame
import dev.lanralix.ui.ore.theme.LocalOreContentColor
import dev.lanralix.ui.ore.theme.OreColors
import dev.lanralix.ui.ore.theme.OreTheme

/** A button showing [text] on one line. */
@Composable
fun OreButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    style: OreButtonStyle? = OreButtonStyle.Primary,
) = OreButton(onClick, modifier, enabled, style) { OreText(text, maxLines = 1) }

/** A button around [content], drawn in [style]; a null style draws no frame. */
@Composable
fun OreButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    style: OreButtonStyle? = OreButtonStyle.Primary,
    contentPadding: PaddingValues = PaddingValues(horizontal = 5.dp, vertical = 3.dp),
    content: @Composable RowScope.() -> Unit,
) = OreButtonBox(onClick, modifier, enabled, style, contentPadding, null, content)

/**
 * The body of a button. A non-null [selected] makes it a tab: it stays pushed in with a mark while
 * selected.
 */
@Composable
internal fun OreButtonBox(
    onClick: () -> Unit,
    modifier: Modifier,
    enabled: Boolean,
    style: OreButtonStyle?,
    contentPadding: PaddingValues,
    selected: Boolean?,
    content: @Composable RowScope.() -> Unit,
) {
    // Remembered so hover, press and focus survive recomposition; the same source feeds both the
    // click modifier and the frame.
    val interaction = remember { MutableInteractionSource() }
    val hovered by interaction.collectIsHoveredAsState()
    val pressed by interaction.collectIsPressedAsState()
    val focused by interaction.collectIsFocusedAsState()
    val colors = OreTheme.colors
    val feedback = LocalUiFeedback.current
    // Pushed in while pressed, and all the time for a selected tab.
    val depressed = pressed || selected == true
    // Disabled wins over style, and Quiet and a null style fall back to the plain text colour.
    val contentColor = when {
        !enabled -> colors[OreColors.disabledText]
        style == OreButtonStyle.Primary -> colors[OreColors.onPrimary]
        style == OreButtonStyle.Secondary -> colors[OreColors.onSecondary]
        style == OreButtonStyle.Destructive -> colors[OreColors.onDanger]
        else -> colors[OreColors.text]
    }
    // The caller's action runs before the feedback, as in every Ore control.
    val action = remember(onClick, feedback) {
        {
            onClick()
            feedback.activate()
        }
    }
    // With no style the content padding is dropped too, not only the frame.
    val frame = if (style == null) {
        Modifier
    } else {
        Modifier
            .oreButtonFrame(colors, style, enabled, hovered, pressed, depressed, focused, selected == true)
            .padding(contentPadding)
            .oreButtonContentOffset(depressed)
    }
    // Neither modifier draws an indication, so the pressed look comes only from the frame.
    val click = if (selected == null) {
        Modifier.clickable(interaction, indication = null, enabled = enabled, role = Role.Button, onClick = action)
    } else {
        Modifier.selectable(selected, interaction, indication = null, enabled = enabled, role = Role.Tab, onClick = action)
    }
    // The click modifier comes before the frame's padding, so the whole padded button takes
    // clicks; the button is at least 18dp tall.
    Row(
        modifier.defaultMinSize(minHeight = 18.dp).then(click).then(frame),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Content drawn inside reads this ink through LocalOreContentColor.
        CompositionLocalProvider(LocalOreContentColor provides contentColor) { content() }
    }
}
