/*
 * Checks NativeSlotClicks conversions between the game's button and ContainerInput pair and a
 * SlotGesture. Every type must convert and convert back unchanged, and quick-craft buttons decode
 * into drag start, add or end with a mouse button. Malformed masks throw. Dispatch either runs a
 * behavior's inventory intent as a click on the original slot or hands a Local intent to a
 * callback, and drops rejected ones.
 */
package dev.lanralix.forge.slots

import dev.lanralix.slots.SlotBehavior
import dev.lanralix.slots.SlotGesture
import dev.lanralix.slots.SlotGesture.Kind
import dev.lanralix.slots.SlotIntent
import net.minecraft.world.inventory.ContainerInput
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class NativeSlotClicksTest {
  @Test
  fun `every click becomes a gesture and back`() {
    for (type in ContainerInput.entries) {
      // Middle-click always carries button 2; 9 is a quick-craft drag add with button 2.
      val button = when (type) {
        ContainerInput.CLONE -> 2
        ContainerInput.QUICK_CRAFT -> 9
        else -> 1
      }
      assertEquals(NativeSlotClicks.Click(button, type), NativeSlotClicks.click(NativeSlotClicks.gesture(button, type)))
    }
    // The expected values fit a split in which the low two bits give the phase and the bits above
    // give the button. For example, 9 is 0b1001, which is phase 1 (add) with button 2, and 6 is
    // 0b110, which is phase 2 (end) with button 1.
    assertEquals(SlotGesture(Kind.DRAG_ADD, 2), NativeSlotClicks.gesture(9, ContainerInput.QUICK_CRAFT))
    assertEquals(SlotGesture(Kind.DRAG_START, 0), NativeSlotClicks.gesture(0, ContainerInput.QUICK_CRAFT))
    assertEquals(SlotGesture(Kind.DRAG_END, 1), NativeSlotClicks.gesture(6, ContainerInput.QUICK_CRAFT))
  }

  @Test
  fun `invalid quick-craft masks are refused`() {
    // 3 and 11 both have low bits 3, which is not one of the three phases, and -1 is negative.
    for (mask in listOf(3, 11, -1)) {
      assertThrows<IllegalArgumentException> { NativeSlotClicks.gesture(mask, ContainerInput.QUICK_CRAFT) }
    }
  }

  @Test
  fun `dispatch runs the resolved gesture on the original slot or hands a local command over`() {
    val executed = mutableListOf<Triple<Int, Int, ContainerInput>>()
    val local = mutableListOf<SlotIntent.Local>()
    // A click becomes a quick-move with button 0, a drop becomes a local "lock" command, and any
    // other kind is rejected.
    val behavior = SlotBehavior {
      when (it.kind()) {
        Kind.CLICK -> SlotIntent.Inventory(SlotGesture(Kind.QUICK_MOVE, 0))
        Kind.DROP -> SlotIntent.Local("lock")
        else -> SlotIntent.Rejected()
      }
    }
    // The executor records the slot, button and type; the second callback collects local intents.
    fun dispatch(slot: Int, button: Int, type: ContainerInput, behavior: SlotBehavior) =
      NativeSlotClicks.dispatch(slot, button, type, behavior, { s, b, t -> executed += Triple(s, b, t) }, { local += it })

    // PICKUP on slot 7 runs as QUICK_MOVE with button 0 on that same slot.
    dispatch(7, 1, ContainerInput.PICKUP, behavior)
    // THROW reaches the local callback and runs nothing in the inventory.
    dispatch(7, 0, ContainerInput.THROW, behavior)
    // SWAP is rejected, so neither list grows.
    dispatch(7, 0, ContainerInput.SWAP, behavior)
    // Wrapping the gesture unchanged must reproduce the original button and type.
    dispatch(4, 1, ContainerInput.PICKUP, SlotBehavior(SlotIntent::Inventory))
    assertEquals(listOf(Triple(7, 0, ContainerInput.QUICK_MOVE), Triple(4, 1, ContainerInput.PICKUP)), executed)
    assertEquals(listOf(SlotIntent.Local("lock")), local)
  }
}
