/*
 * Lays out one secondary OreButtonBox per label, 1dp apart, and draws the one whose index equals
 * selected as selected; a selected value outside the list marks none. enabled applies to every tab
 * at once.
 */
package dev.lanralix.ui.ore.selection

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import dev.lanralix.ui.ore.button.OreButtonBox
import dev.lanralix.ui.ore.button.OreButtonStyle
import dev.lanralix.ui.ore.display.OreText

/** A row of tabs; the one at [selected] stays pushed in, and a click reports its index to [onSelect]. */
@Composable
fun OreTabButton(
    labels: List<String>,
    selected: Int,
    onSelect: (Int) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    Row(modifier, horizontalArrangement = Arrangement.spacedBy(1.dp)) {
        // A click reports its index even for the tab already selected; the look changes only when
        // the caller passes a new selected.
        labels.forEachIndexed { index, label ->
            OreButtonBox(
                onClick = { onSelect(index) },
                modifier = Modifier,
                enabled = enabled,
                style = OreButtonStyle.Secondary,
                contentPadding = PaddingValues(horizontal = 6.dp, vertical = 3.dp),
                selected = index == selected,
            ) { OreText(label, maxLines = 1) }
        }
    }
}
