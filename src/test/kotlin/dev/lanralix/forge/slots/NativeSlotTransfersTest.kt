/*
 * Exercises NativeSlotTransfers.quickMove, the shift-click transfer, on a small TestMenu. The
 * stack in menu slot 0 moves along the route from SlotTransferRoutes. It merges into equal stacks
 * before empty slots, keeps per-slot limits and item components, and skips slots that alias the
 * source. Nothing moves from result slots, from a menu that is no longer valid, or for a player
 * who is dead, spectating or without this menu. A route out of range throws before any stack
 * changes.
 */
package dev.lanralix.forge.slots

import dev.lanralix.slots.SlotTransferRoutes
import net.minecraft.world.Container
import net.minecraft.world.SimpleContainer
import net.minecraft.world.entity.player.Player
import net.minecraft.world.inventory.AbstractContainerMenu
import net.minecraft.world.inventory.MerchantResultSlot
import net.minecraft.world.inventory.ResultSlot
import net.minecraft.world.inventory.Slot
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

/**
 * The 64 is the limit that the first test fills a stack up to.
 */
private val STONE = Item("minecraft:stone", 64)

/** Menu slot 0 is the source, in its own container; the others share a second container. */
private class TestMenu(private val valid: Boolean, vararg targets: (Container, Int) -> Slot) : AbstractContainerMenu(1) {
  // The source has its own one-slot container so that an alias of it can be built later.
  val source = SimpleContainer(1)
  val inventory = SimpleContainer(targets.size)
  // The player starts with this menu open; one failing case below clears that.
  val player = Player().also { it.containerMenu = this }

  init {
    addSlot(Slot(source, 0, 0, 0))
    targets.forEachIndexed { i, slot -> addSlot(slot(inventory, i)) }
  }

  override fun stillValid(player: Player) = valid

  // Item counts in menu-slot order, including the source at index 0.
  fun counts() = slots.map { it.item.count }
}

/**
 * A target slot with no limit or rule of its own.
 */
private fun plain(container: Container, index: Int) = Slot(container, index, 0, 0)

/** The source slot 0 shift-clicks into slots 1 until [menuSlots], and those back into it. */
private fun routes(menuSlots: Int) = SlotTransferRoutes { if (it == 0) (1 until menuSlots).toList() else listOf(0) }

class NativeSlotTransfersTest {
  @Test
  fun `a shift-click merges into a matching stack before filling an empty slot`() {
    // Three plain targets become menu slots 1 to 3, which routes(4) lists in order.
    val menu = TestMenu(true, ::plain, ::plain, ::plain)
    menu.source.setItem(0, ItemStack(STONE, 40))
    menu.inventory.setItem(1, ItemStack(STONE, 60))
    val moved = NativeSlotTransfers.quickMove(menu, menu.player, 0, routes(4))
    assertEquals(40, moved.count)
    // Of 40 stone, 4 first top the 60 in slot 2 up to 64, and the remaining 36 go into slot 1, the
    // first empty slot.
    assertEquals(listOf(0, 36, 64, 0), menu.counts())
  }

  @Test
  fun `stack limits, other components and the source's own container slot are respected`() {
    // The custom name gives this stone a component that plain stone lacks, so the two must not
    // merge.
    val named = ItemStack(STONE, 1).also { it.set("minecraft:custom_name", "Rock") }
    val menu = TestMenu(
      true,
      ::plain,
      { c, i -> object : Slot(c, i, 0, 0) { override fun getMaxStackSize() = 16 } },
      ::plain,
    )
    // A second menu slot backed by the source's own container slot is never a target.
    val alias = Slot(menu.source, 0, 0, 0).also { it.index = menu.slots.size; menu.slots.add(it) }
    menu.source.setItem(0, ItemStack(STONE, 40))
    menu.inventory.setItem(0, named)
    // The route lists the alias first, which must be skipped.
    val moved = NativeSlotTransfers.quickMove(menu, menu.player, 0) { listOf(alias.index, 1, 2, 3) }
    // Every item of the source moves. In the counts, the fifth entry is the alias, which reads the
    // emptied source.
    assertEquals(40, moved.count)
    // 16 fit the limited slot, the rest fills the plain empty one; the named stack is not merged.
    assertEquals(listOf(0, 1, 16, 24, 0), menu.counts())
  }

  @Test
  fun `result slots, stale menus and dead or spectating players move nothing`() {
    // Each case removes the player's ability to act: the menu is closed, the health is zero, or
    // the player is spectating.
    val cases = listOf<(TestMenu) -> Unit>(
      { it.player.containerMenu = null },
      { it.player.setHealth(0f) },
      { it.player.isSpectator = true },
    )
    for (case in cases) {
      val menu = TestMenu(true, ::plain).also { it.source.setItem(0, ItemStack(STONE, 10)) }
      case(menu)
      assertTrue(NativeSlotTransfers.quickMove(menu, menu.player, 0, routes(2)).isEmpty)
      // The source keeps all 10.
      assertEquals(listOf(10, 0), menu.counts())
    }
    // stillValid returns false, so this menu refuses the move as well.
    val invalid = TestMenu(false, ::plain).also { it.source.setItem(0, ItemStack(STONE, 10)) }
    assertTrue(NativeSlotTransfers.quickMove(invalid, invalid.player, 0, routes(2)).isEmpty)
    // The result slot is menu slot 1, and routes(3) sends it back to slot 0; the move is still
    // refused.
    for (result in listOf<(Container, Int) -> Slot>({ c, i -> ResultSlot(c, i, 0, 0) }, { c, i -> MerchantResultSlot(c, i, 0, 0) })) {
      val menu = TestMenu(true, result, ::plain).also { it.inventory.setItem(0, ItemStack(STONE, 10)) }
      assertTrue(NativeSlotTransfers.quickMove(menu, menu.player, 1, routes(3)).isEmpty)
      assertEquals(listOf(0, 10, 0), menu.counts())
    }
  }

  @Test
  fun `a route outside the menu throws with the menu untouched`() {
    // 5 is past the two-slot menu, 0 is the source itself, and -1 is negative. The first route
    // lists a valid slot first, so checking must happen before any slot changes.
    for (route in listOf(listOf(1, 5), listOf(1, 0), listOf(-1))) {
      val menu = TestMenu(true, ::plain).also { it.source.setItem(0, ItemStack(STONE, 10)) }
      assertThrows<IllegalArgumentException> { NativeSlotTransfers.quickMove(menu, menu.player, 0) { route } }
      assertEquals(listOf(10, 0), menu.counts())
    }
  }
}
