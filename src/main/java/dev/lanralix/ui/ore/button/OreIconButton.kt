/*
 * Builds 18dp square icon buttons, each inside an OreTooltip that shows the content description in
 * Immediate mode. The glyph overload forwards to the slot overload and draws an OreIcon in the
 * content color the slot receives. The slot overload branches on style: Quiet is drawn here with
 * its own interaction source, background, outline and click handling, while any other style, null
 * included, is passed to OreButton. Both branches attach the description as semantics and give the
 * icon a content color.
 */
package dev.lanralix.ui.ore.button

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import dev.lanralix.ui.LocalUiFeedback
import dev.lanralix.ui.ore.display.OreGlyph
import dev.lanralix.ui.ore.display.OreIcon
import dev.lanralix.ui.ore.internal.oreOutline
import dev.lanralix.ui.ore.overlay.OreTooltip
import dev.lanralix.ui.ore.overlay.OreTooltipMode
import dev.lanralix.ui.ore.theme.LocalOreContentColor
import dev.lanralix.ui.ore.theme.OreColors
import dev.lanralix.ui.ore.theme.OreTheme

@Composable
fun OreIconButton(
    glyph: OreGlyph,
    contentDescription: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    style: OreButtonStyle? = OreButtonStyle.Secondary,
) {
    // The glyph is turned into a slot lambda, so both overloads share one rendering path and the
    // icon is tinted with the color chosen there.
    OreIconButton(
        contentDescription = contentDescription,
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        style = style,
    ) { contentColor ->
        OreIcon(glyph = glyph, color = contentColor)
    }
}

@Composable
fun OreIconButton(
    contentDescription: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    style: OreButtonStyle? = OreButtonStyle.Secondary,
    icon: @Composable (contentColor: Color) -> Unit,
) {
    OreTooltip(contentDescription, enabled = enabled, mode = OreTooltipMode.Immediate) {
        // A null style is not Quiet, so it falls to the else branch and reaches OreButton
        // unchanged.
        if (style == OreButtonStyle.Quiet) {
            // Quiet buttons draw their own background and outline instead of using OreButton.
            val interaction = remember { MutableInteractionSource() }
            // All three states come from the same source that clickable uses below, so they follow
            // input on this box only.
            val hovered by interaction.collectIsHoveredAsState()
            val pressed by interaction.collectIsPressedAsState()
            val focused by interaction.collectIsFocusedAsState()
            val colors = OreTheme.colors
            val feedback = LocalUiFeedback.current
            Box(
                modifier
                    .size(18.dp)
                    .semantics { this.contentDescription = contentDescription }
                    .background(
                        when {
                            // Pressed is checked before hovered, so a pressed and hovered button
                            // shows the panel color; when disabled, both cases give Transparent.
                            enabled && pressed -> colors[OreColors.panel]
                            enabled && hovered -> colors[OreColors.hovered]
                            else -> Color.Transparent
                        },
                    )
                    .oreOutline(if (focused && enabled) colors[OreColors.focus] else null)
                    .clickable(interaction, indication = null, enabled = enabled, role = Role.Button) {
                        // onClick runs before feedback.activate, and neither runs while disabled
                        // because clickable is given enabled.
                        onClick()
                        feedback.activate()
                    },
                contentAlignment = Alignment.Center,
            ) {
                // A disabled button tints its icon with muted text.
                val contentColor = if (enabled) colors[OreColors.text] else colors[OreColors.mutedText]
                // The same color is passed as the argument and provided as LocalOreContentColor,
                // so nested content that reads the local matches the icon.
                CompositionLocalProvider(LocalOreContentColor provides contentColor) { icon(contentColor) }
            }
        } else {
            // Here the icon's color is read from LocalOreContentColor as it stands inside
            // OreButton's content.
            OreButton(
                onClick = onClick,
                modifier = modifier.size(18.dp).semantics { this.contentDescription = contentDescription },
                enabled = enabled,
                style = style,
                contentPadding = PaddingValues(4.dp),
            ) { icon(LocalOreContentColor.current) }
        }
    }
}
