/*
 * Draws one menu row's contents inside the caller's RowScope from a single OreMenuItem. The label
 * takes all leftover width, so the check cell sits at the start and any shortcut at the end. The
 * label colour is picked from the item's enabled and destructive flags.
 */
package dev.lanralix.ui.ore.overlay

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import dev.lanralix.ui.ore.display.OreGlyph
import dev.lanralix.ui.ore.display.OreIcon
import dev.lanralix.ui.ore.display.OreText
import dev.lanralix.ui.ore.theme.OreColors
import dev.lanralix.ui.ore.theme.OreTheme

/**
 * Content of a menu row: an optional check mark cell, the label coloured by the item's state and an
 * optional shortcut text.
 */
internal class OreMenuItemRow(private val item: OreMenuItem) {
    @Composable
    fun RowScope.Content() {
        // A null checked value drops the cell entirely; false still reserves the empty 8dp box, so
        // the labels of unchecked items line up with those of checked ones.
        if (item.checked != null) {
            Box(Modifier.size(8.dp), contentAlignment = Alignment.Center) {
                if (item.checked) OreIcon(OreGlyph.Checkmark)
            }
        }
        // Labels longer than two lines are cut with an ellipsis, not widened, so the shortcut
        // keeps its place.
        OreText(
            text = item.label,
            modifier = Modifier.weight(1f),
            color =
                when {
                    // The disabled check comes first, so a disabled destructive item is shown
                    // muted and not tinted.
                    !item.enabled -> OreTheme.colors[OreColors.mutedText]
                    // A fraction of 0.65 lands 65% of the way from the danger colour to the normal
                    // text colour, giving a softened red.
                    item.destructive -> lerp(
                        OreTheme.colors[OreColors.danger],
                        OreTheme.colors[OreColors.text],
                        0.65f,
                    )
                    else -> OreTheme.colors[OreColors.text]
                },
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
        // A null shortcut draws nothing, leaving the label to fill the row.
        val shortcut = item.shortcut
        if (shortcut != null) {
            OreText(
                text = shortcut,
                color = OreTheme.colors[OreColors.mutedText],
                style = OreTheme.typography.caption,
            )
        }
    }
}
