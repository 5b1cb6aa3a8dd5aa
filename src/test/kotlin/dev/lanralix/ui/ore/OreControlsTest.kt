/*
 * Drives the Ore controls through Compose UI tests. setOreContent wraps content in OreTheme and
 * provides a UiFeedback, and CountingFeedback tallies the activate and click calls that the
 * controls make. The tests check that toggles, tabs and buttons change their state and report
 * feedback, that a slider maps the pointer position into its value range, and that pressing a
 * scrollbar moves its list.
 */
package dev.lanralix.ui.ore

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.click
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performMouseInput
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.unit.dp
import dev.lanralix.ui.LocalUiFeedback
import dev.lanralix.ui.UiFeedback
import dev.lanralix.ui.ore.button.OreButton
import dev.lanralix.ui.ore.display.OreText
import dev.lanralix.ui.ore.input.OreSlider
import dev.lanralix.ui.ore.scroll.OreScrollbar
import dev.lanralix.ui.ore.selection.OreCheckbox
import dev.lanralix.ui.ore.selection.OreSwitch
import dev.lanralix.ui.ore.selection.OreTabButton
import dev.lanralix.ui.ore.theme.OreTheme
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

@OptIn(ExperimentalTestApi::class)
class OreControlsTest {
    @Test
    fun togglesButtonsAndTabsActThenGiveFeedback() = runComposeUiTest {
        val feedback = CountingFeedback()
        var checked by mutableStateOf(false)
        var switched by mutableStateOf(true)
        var tab by mutableIntStateOf(0)
        var presses = 0
        setOreContent(feedback) {
            Column {
                OreCheckbox(checked, { checked = it }, label = "Box")
                OreSwitch(switched, { switched = it }, Modifier.testTag("switch"))
                OreTabButton(listOf("One", "Two"), tab, { tab = it })
                OreButton("Go", { presses++ })
                OreButton("Off", { presses++ }, enabled = false)
            }
        }
        // Clicking the label toggles the checkbox, so the label is part of the control's touch
        // target.
        onNodeWithText("Box").performClick().assertIsOn()
        onNodeWithTag("switch").performClick().assertIsOff()
        onNodeWithText("Two").performClick().assertIsSelected()
        onNodeWithText("Go").performClick()
        onNodeWithText("Off").performClick()
        // The disabled Off button neither runs its action nor counts as an activation. That leaves
        // one press, and four activations from the checkbox, switch, tab and Go.
        assertEquals(listOf(true, false, 1, 1), listOf(checked, switched, tab, presses))
        assertEquals(4, feedback.activations)
    }

    @Test
    fun sliderMapsThePointerIntoItsRange() = runComposeUiTest {
        var value by mutableFloatStateOf(12f)
        // The range is 10 to 20, so the right edge should give 20 and the middle about 15. The
        // tolerance allows for the click not landing on the exact midpoint.
        setOreContent { OreSlider(value, { value = it }, Modifier.width(107.dp).testTag("slider"), valueRange = 10f..20f) }
        onNodeWithTag("slider").performMouseInput { click(Offset(width - 1f, centerY)) }
        assertEquals(20f, value)
        onNodeWithTag("slider").performMouseInput { click(center) }
        assertEquals(15f, value, 0.1f)
    }

    @Test
    fun scrollbarPressScrollsTheListToThatPlace() = runComposeUiTest {
        val list = LazyListState()
        setOreContent {
            Row(Modifier.height(100.dp)) {
                // There are 50 rows of 10 dp in a 100 dp viewport, so 10 rows show at once and 40
                // is the last possible first index. Pressing the bottom of the bar gives 40, and
                // pressing the top gives 0.
                LazyColumn(Modifier.width(50.dp), list) { items(50) { OreText("Row $it", Modifier.height(10.dp)) } }
                OreScrollbar(list, Modifier.height(100.dp).testTag("bar"))
            }
        }
        onNodeWithTag("bar").performMouseInput { click(Offset(centerX, height - 1f)) }
        // Waits for the scroll to finish before the index is read.
        waitForIdle()
        assertEquals(40, list.firstVisibleItemIndex)
        onNodeWithTag("bar").performMouseInput { click(Offset(centerX, 0f)) }
        waitForIdle()
        assertEquals(0, list.firstVisibleItemIndex)
    }
}

/** Counts the feedback calls that controls make, as a host's feedback would receive them. */
class CountingFeedback : UiFeedback {
    var activations = 0
    /**
     * Counts click() calls, which the menu test checks separately from activations.
     */
    var clicks = 0
    override fun activate() { activations++ }
    override fun click() { clicks++ }
}

/** Shows [content] in the Ore theme with [feedback] provided, as a host does. */
@OptIn(ExperimentalTestApi::class)
fun ComposeUiTest.setOreContent(feedback: UiFeedback = CountingFeedback(), content: @Composable () -> Unit) =
    setContent {
        // The feedback is provided outside OreTheme, so OreTheme must not replace LocalUiFeedback.
        CompositionLocalProvider(LocalUiFeedback provides feedback) { OreTheme(content = content) }
    }
