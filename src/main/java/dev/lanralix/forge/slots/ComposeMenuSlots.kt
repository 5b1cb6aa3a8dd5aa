/*
 * Connects Compose slot composables to a container menu. While a Slot composable is shown, it
 * acquires its own Cell holding a copy of the slot's stack, and refresh updates those copies from
 * the menu. Each Slot also records its window bounds in layout together with an identity token.
 * slotAt searches those bounds, and any change to them fires onLayoutMoved.
 */
package dev.lanralix.forge.slots

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import net.minecraft.world.inventory.AbstractContainerMenu
import net.minecraft.world.item.ItemStack

/**
 * The Compose side of a menu's slots: where each composed slot lies in the window, and the stacks
 * the composed slots show. [onLayoutMoved] runs whenever a slot region is placed, moved or removed.
 */
class ComposeMenuSlots(
  private val menu: AbstractContainerMenu,
  private val onLayoutMoved: () -> Unit = {},
) {
  /** Slot id to the token of the composable that placed it last and its region in the window. */
  internal val layout = HashMap<Int, Pair<Any?, Rect>>()
  // Several composables can show one slot, so each slot id keeps a list of cells, and each cell is
  // released by identity.
  private val cells = HashMap<Int, MutableList<Cell>>()

  /** One composable's observable copy of a slot's stack. */
  class Cell internal constructor(stack: ItemStack) {
    var stack: ItemStack by mutableStateOf(stack)
      internal set
  }

  internal fun layoutMoved() = onLayoutMoved()

  /** The slot whose region holds [position] (window coordinates), or null. */
  fun slotAt(position: Offset): Int? = layout.entries.firstOrNull { position in it.value.second }?.key

  // The stack is copied, so a cell never shares the menu's live ItemStack.
  internal fun acquire(slotId: Int): Cell =
    Cell(menu.slots[slotId].item.copy()).also { cells.getOrPut(slotId, ::ArrayList) += it }

  internal fun release(slotId: Int, cell: Cell) {
    val held = cells[slotId] ?: return
    held.removeIf { it === cell }
    // Empty lists are dropped, so refresh only visits slots that are shown.
    if (held.isEmpty()) cells.remove(slotId)
  }

  /** Copies the menu's current stacks into the acquired cells; call after the menu changed. */
  fun refresh() {
    for ((slotId, held) in cells) {
      val stack = menu.slots[slotId].item
      // Only a stack that no longer matches is replaced, so unchanged cells cause no
      // recomposition.
      for (cell in held) if (!ItemStack.matches(cell.stack, stack)) cell.stack = stack.copy()
    }
  }

  /** Shows menu slot [slotId]: registers its region for [slotAt] and keeps [content]'s stack current. */
  @Composable
  fun Slot(slotId: Int, modifier: Modifier = Modifier, content: @Composable (ItemStack) -> Unit) {
    val token = remember { Any() }
    var cell by remember { mutableStateOf<Cell?>(null) }
    // The effect is keyed on slotId: a new id disposes the old effect and acquires a new cell.
    DisposableEffect(slotId) {
      val acquired = acquire(slotId)
      cell = acquired
      StateDisposable(this@ComposeMenuSlots, slotId, acquired)
    }
    DisposableEffect(slotId) { SlotRegionDisposable(this@ComposeMenuSlots, slotId, token) }
    Box(modifier.onGloballyPositioned {
      val region = it.boundsInWindow()
      // The pair is compared by value, so only a first placement, a move, or another composable
      // taking the slot fires layoutMoved.
      if (layout.put(slotId, token to region) != (token to region)) layoutMoved()
    }) {
      // Until the effect has run, the slot shows an empty stack.
      content(cell?.stack ?: ItemStack.EMPTY)
    }
  }
}
