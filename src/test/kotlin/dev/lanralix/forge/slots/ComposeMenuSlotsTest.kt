/*
 * Checks how ComposeMenuSlots handles two composables bound to the same menu slot. The hit region
 * and the refreshed cell follow whichever composable is still shown. The callback counted in moves
 * fires when the last one leaves but not when a replaced one does.
 */
package dev.lanralix.forge.slots

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.unit.dp
import net.minecraft.world.SimpleContainer
import net.minecraft.world.entity.player.Player
import net.minecraft.world.inventory.AbstractContainerMenu
import net.minecraft.world.inventory.Slot
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

@OptIn(ExperimentalTestApi::class)
class ComposeMenuSlotsTest {
  /**
   * One container slot backs menu slot 0, and both composables below show it.
   */
  private val container = SimpleContainer(1)
  private val menu = object : AbstractContainerMenu(1) {
    init {
      addSlot(Slot(container, 0, 0, 0))
    }

    override fun stillValid(player: Player) = true
  }

  @Test
  fun `a slot shown twice keeps the region and cell of the one still shown`() = runComposeUiTest {
    val stone = Item("minecraft:stone", 64)
    container.setItem(0, ItemStack(stone, 5))
    var moves = 0
    // Counts every call of the callback.
    val slots = ComposeMenuSlots(menu) { moves++ }
    var first by mutableStateOf(true)
    var second by mutableStateOf(false)
    setContent {
      Box {
        if (first) slots.Slot(0, Modifier.size(18.dp)) { BasicText("first ${it.count}") }
        if (second) slots.Slot(0, Modifier.size(18.dp)) { BasicText("second ${it.count}") }
      }
    }
    waitForIdle()
    // (9, 9) lies inside the 18dp box at the origin, so the hit test finds slot 0.
    assertEquals(0, slots.slotAt(Offset(9f, 9f)))
    second = true
    waitForIdle()
    // This is a baseline taken after both composables are placed, so later checks count only the
    // removals.
    val placed = moves
    // The first slot's region was replaced by the second's, so its removal leaves the entry.
    first = false
    waitForIdle()
    assertEquals(placed, moves)
    assertEquals(0, slots.slotAt(Offset(9f, 9f)))
    // Only the first slot's cell was released: the second still follows the menu.
    container.setItem(0, ItemStack(stone, 7))
    // refresh reads the new count, 7, into the cell of the composable still shown.
    slots.refresh()
    onNodeWithText("second 7").assertExists()
    second = false
    waitForIdle()
    // Removing the last composable fires the callback once more and leaves no region at (9, 9).
    assertEquals(placed + 1, moves)
    assertNull(slots.slotAt(Offset(9f, 9f)))
  }
}
