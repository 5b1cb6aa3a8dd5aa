/*
 * A clickable row whose background shows its state. The selection colour wins over the hover tint,
 * and the hover tint appears only when the row is enabled. Clicks go through a shared interaction
 * source with no indication, so the background is the only visual reaction. A click runs onClick
 * and then feedback.activate(). The row passes its ink colour to its content through
 * LocalOreContentColor.
 */
package dev.lanralix.ui.ore.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import dev.lanralix.ui.LocalUiFeedback
import dev.lanralix.ui.ore.theme.LocalOreContentColor
import dev.lanralix.ui.ore.theme.OreColors
import dev.lanralix.ui.ore.theme.OreTheme

/** A clickable row of a list, menu or tree, tinted while [selected] or under the pointer. */
@Composable
fun OreListItem(
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    minHeight: Dp = 16.dp,
    content: @Composable RowScope.() -> Unit,
) {
    // Shared with clickable below, so collectIsHoveredAsState sees the row's hover events.
    val interaction = remember { MutableInteractionSource() }
    val hovered by interaction.collectIsHoveredAsState()
    val colors = OreTheme.colors
    val feedback = LocalUiFeedback.current
    // The row is made clickable before the padding is applied, so the padded edges react too; a
    // disabled row ignores clicks.
    Row(
        modifier
            .heightIn(min = minHeight)
            .background(
                when {
                    // Checked first, so a selected row keeps the selection colour even when it is
                    // disabled or hovered.
                    selected -> colors[OreColors.selection]
                    enabled && hovered -> colors[OreColors.hovered]
                    else -> Color.Transparent
                },
            )
            .clickable(interaction, indication = null, enabled = enabled) {
                onClick()
                feedback.activate()
            }
            .padding(horizontal = 3.dp),
        horizontalArrangement = Arrangement.spacedBy(3.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        val ink = if (enabled) colors[OreColors.text] else colors[OreColors.disabledText]
        // Content that reads LocalOreContentColor dims with enabled; selection does not change the
        // ink.
        CompositionLocalProvider(LocalOreContentColor provides ink) { content() }
    }
}
