/*
 * Wraps content in an OreSurface with a 2dp bottom ledge and lays it out as a column padded by
 * 5dp, with 4dp between children.
 */
package dev.lanralix.ui.ore.layout

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import dev.lanralix.ui.ore.display.OreText
import dev.lanralix.ui.ore.theme.OreTheme

/** A window panel with an optional [title] above its content. */
@Composable
fun OrePanel(
    modifier: Modifier = Modifier,
    title: String? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    OreSurface(modifier, bottomLedge = 2.dp) {
        Column(Modifier.padding(5.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // A null title places nothing, so spacedBy adds no gap above the content.
            if (title != null) OreText(title, style = OreTheme.typography.title)
            content()
        }
    }
}
