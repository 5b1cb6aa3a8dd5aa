/*
 * Tests keyboard and pointer behaviour of Ore navigation and overlays: tree movement, expansion
 * and selection, a menu's wrapping over enabled items, and an immediate tooltip showing and hiding
 * with hover.
 */
package dev.lanralix.ui.ore

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.performMouseInput
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.unit.dp
import dev.lanralix.ui.ore.display.OreText
import dev.lanralix.ui.ore.navigation.OreTreeNode
import dev.lanralix.ui.ore.navigation.OreTreeView
import dev.lanralix.ui.ore.overlay.OreMenu
import dev.lanralix.ui.ore.overlay.OreMenuItem
import dev.lanralix.ui.ore.overlay.OreTooltip
import dev.lanralix.ui.ore.overlay.OreTooltipMode
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

@OptIn(ExperimentalTestApi::class)
class OreNavigationTest {
    @Test
    fun treeMovesExpandsAndSelectsWithArrowKeys() = runComposeUiTest {
        val nodes = listOf(
            OreTreeNode("a", "A", children = listOf(OreTreeNode("a1", "A1"), OreTreeNode("a2", "A2"))),
            OreTreeNode("b", "B"),
        )
        var selected by mutableStateOf<String?>(null)
        var expanded by mutableStateOf(emptySet<String>())
        setOreContent {
            // The tree owns neither selection nor expansion: both come from the caller's state and
            // change only through the callbacks.
            OreTreeView(
                nodes, selected, { selected = it }, expanded,
                { id, open -> expanded = if (open) expanded + id else expanded - id },
                Modifier.width(120.dp).height(100.dp).testTag("tree"),
            )
        }
        // Nodes are found by their label as content description, but the selection reports the
        // node id.
        onNodeWithContentDescription("A").performClick()
        assertEquals("a", selected)
        val tree = onNodeWithTag("tree")
        // Right on a collapsed node expands it.
        tree.performKeyInput { pressKey(Key.DirectionRight) }
        assertEquals(setOf("a"), expanded)
        tree.performKeyInput {
            // On an expanded node, Right moves to its first child A1. Down then moves to A2, and
            // Enter selects it.
            pressKey(Key.DirectionRight)
            pressKey(Key.DirectionDown)
            pressKey(Key.Enter)
        }
        assertEquals("a2", selected)
        tree.performKeyInput {
            // The first Left moves from A2 up to its parent, and the second collapses A.
            pressKey(Key.DirectionLeft)
            pressKey(Key.DirectionLeft)
        }
        assertEquals(emptySet<String>(), expanded)
    }

    @Test
    fun menuWrapsOverEnabledItemsAndActivatesWithEnter() = runComposeUiTest {
        val feedback = CountingFeedback()
        var open by mutableStateOf(true)
        val chosen = mutableListOf<String>()
        val items = listOf(
            OreMenuItem("cut", "Cut") { chosen += "cut" },
            OreMenuItem("copy", "Copy", enabled = false) { chosen += "copy" },
            OreMenuItem("paste", "Paste", shortcut = "Ctrl+V") { chosen += "paste" },
        )
        setOreContent(feedback) { Box { OreMenu(open, { open = false }, items) } }
        // From no active item, Down wraps round to Cut again after skipping the disabled Copy; Up
        // from Cut wraps to Paste.
        onNodeWithText("Cut").performKeyInput {
            pressKey(Key.DirectionDown)
            pressKey(Key.DirectionDown)
            pressKey(Key.DirectionDown)
            pressKey(Key.DirectionUp)
            pressKey(Key.Enter)
        }
        assertEquals(listOf("paste"), chosen)
        // Enter ran Paste, closed the menu through its dismiss callback and gave one click
        // feedback, not an activation.
        assertEquals(listOf(false, 1), listOf(open, feedback.clicks))
    }

    @Test
    fun tooltipOpensOnHoverAndImmediateOneClosesOnExit() = runComposeUiTest {
        setOreContent {
            // Immediate mode opens the tooltip on hover with no delay, so no clock advance is
            // needed.
            OreTooltip("Helpful words", mode = OreTooltipMode.Immediate) {
                OreText("Anchor", Modifier.testTag("anchor"))
            }
        }
        onNodeWithText("Helpful words").assertDoesNotExist()
        onNodeWithTag("anchor").performMouseInput { moveTo(center) }
        onNodeWithText("Helpful words").assertExists()
        // Moving 20 px left of the anchor leaves it, which must close the tooltip.
        onNodeWithTag("anchor").performMouseInput { moveTo(center.copy(x = -20f)) }
        onNodeWithText("Helpful words").assertDoesNotExist()
    }
}
