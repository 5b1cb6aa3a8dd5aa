/*
 * Renders a fixed-width demo panel that shows each Ore widget once, in rows of tabs, buttons,
 * toggles, a slider, a text field, slots and list items. Four remembered state values drive the
 * interactive widgets, and each callback writes back into the state that its widget reads. The
 * switch, checkbox and radio button share one boolean, so changing any of them redraws all three.
 */
package dev.lanralix.ui.ore.theme

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import dev.lanralix.ui.ore.button.OreButton
import dev.lanralix.ui.ore.button.OreButtonStyle
import dev.lanralix.ui.ore.display.OreText
import dev.lanralix.ui.ore.input.OreSlider
import dev.lanralix.ui.ore.input.OreTextField
import dev.lanralix.ui.ore.inventory.OreSlot
import dev.lanralix.ui.ore.layout.OrePanel
import dev.lanralix.ui.ore.navigation.OreListItem
import dev.lanralix.ui.ore.selection.OreCheckbox
import dev.lanralix.ui.ore.selection.OreRadioButton
import dev.lanralix.ui.ore.selection.OreSwitch
import dev.lanralix.ui.ore.selection.OreTabButton

@Composable
fun OrePreview() {
    // Index into the three tab labels, starting at the first; onSelect stores the picked index so
    // the tab row recomposes with it.
    var tab by remember { mutableIntStateOf(0) }
    // One flag shared by the switch, checkbox and radio button, so toggling one flips the other
    // two as well.
    var checked by remember { mutableStateOf(true) }
    var sliderValue by remember { mutableFloatStateOf(0.6f) }
    var text by remember { mutableStateOf("Aa 123") }
    // Read once per composition and used only to give the second list item muted text.
    val colors = OreTheme.colors

    // Width is fixed at 220dp, while height follows the content up to a cap of 226dp.
    OrePanel(modifier = Modifier.width(220.dp).heightIn(max = 226.dp), title = "Ore") {
        Column(verticalArrangement = Arrangement.spacedBy(5.dp)) {
            OreTabButton(listOf("I", "II", "III"), tab, onSelect = { tab = it })
            Row(horizontalArrangement = Arrangement.spacedBy(3.dp)) {
                OreButton("Aa", onClick = {})
                OreButton("Aa", onClick = {}, style = OreButtonStyle.Secondary)
                OreButton("Aa", onClick = {}, style = OreButtonStyle.Destructive)
                // Default style with enabled = false, so the disabled look sits beside the three
                // styled buttons.
                OreButton("Aa", onClick = {}, enabled = false)
            }
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                OreSwitch(checked, onCheckedChange = { checked = it })
                OreCheckbox(checked, onCheckedChange = { checked = it })
                // Unlike its neighbours, the radio button's callback takes no value and negates
                // the shared flag, so each click alternates it.
                OreRadioButton(checked, { checked = !checked })
                // weight(1f) hands the slider whatever row width is left after the three toggles
                // take their own size.
                OreSlider(sliderValue, onValueChange = { sliderValue = it }, modifier = Modifier.weight(1f))
            }
            // Starts as "Aa 123"; every edit replaces the whole string in state.
            OreTextField(text, onValueChange = { text = it })
            // The four slots cover every combination of mark and highlight.
            Row(horizontalArrangement = Arrangement.spacedBy(2.dp)) {
                OreSlot {}
                OreSlot(marked = true) {}
                OreSlot(highlighted = true) {}
                OreSlot(highlighted = true, marked = true) {}
            }
            // Selected and unselected items are shown as a pair, each stretched to the column's
            // width.
            OreListItem(selected = true, modifier = Modifier.fillMaxWidth(), onClick = {}) {
                OreText("Aa")
            }
            OreListItem(selected = false, modifier = Modifier.fillMaxWidth(), onClick = {}) {
                OreText("Aa", color = colors[OreColors.mutedText])
            }
        }
    }
}

/**
 * Empty slot content used by [OrePreview].
 */
internal val previewEmptySlot1: @Composable BoxScope.() -> Unit = {
}

/**
 * Empty slot content used by [OrePreview].
 */
internal val previewEmptySlot2: @Composable BoxScope.() -> Unit = {
}

/**
 * Empty slot content used by [OrePreview].
 */
internal val previewEmptySlot3: @Composable BoxScope.() -> Unit = {
}

/**
 * Empty slot content used by [OrePreview].
 */
internal val previewEmptySlot4: @Composable BoxScope.() -> Unit = {
}

/**
 * List item content used by [OrePreview].
 */
internal val previewListItemContent: @Composable RowScope.() -> Unit = {
    OreText("Aa")
}
