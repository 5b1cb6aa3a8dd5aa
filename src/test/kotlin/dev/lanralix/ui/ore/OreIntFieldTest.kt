/*
 * Checks that OreIntField keeps its value within range whether the value is typed, committed,
 * stepped by keys or stepped by buttons.
 */
package dev.lanralix.ui.ore

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.test.withKeyDown
import dev.lanralix.ui.ore.input.OreIntField
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

@OptIn(ExperimentalTestApi::class)
class OreIntFieldTest {
    @Test
    fun typedAndSteppedValuesStayInTheRange() = runComposeUiTest {
        var value by mutableIntStateOf(5)
        setOreContent { OreIntField(value, { value = it }, range = 0..100, decreaseLabel = "Less", increaseLabel = "More") }
        val field = onNode(hasSetTextAction())
        // A value in range is taken while typing; one past it only when committed, clamped.
        field.performTextReplacement("42")
        assertEquals(42, value)
        // 250 lies outside 0..100, so it is held as text until Enter commits it and clamps it to
        // 100. At the maximum, the More button is disabled.
        field.performTextReplacement("250")
        assertEquals(42, value)
        field.performKeyInput { pressKey(Key.Enter) }
        assertEquals(100, value)
        field.assertTextEquals("100")
        onNodeWithContentDescription("More").assertIsNotEnabled()
        // A minus sign is refused when the range has no negatives.
        field.performTextReplacement("-3")
        field.assertTextEquals("100")
        // Shift+Down steps by 10, from 100 to 90. Ctrl+Down jumps to the range's minimum, 0. The
        // More button then steps by 1 and updates the text too.
        field.performKeyInput { withKeyDown(Key.ShiftLeft) { pressKey(Key.DirectionDown) } }
        assertEquals(90, value)
        field.performKeyInput { withKeyDown(Key.CtrlLeft) { pressKey(Key.DirectionDown) } }
        assertEquals(0, value)
        onNodeWithContentDescription("More").performClick()
        assertEquals(1, value)
        field.assertTextEquals("1")
    }
}
