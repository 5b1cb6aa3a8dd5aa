package dev.lanralix.forge.slots

import androidx.compose.runtime.DisposableEffectResult

/** Disposable owned by a [ComposeMenuSlots]; releases one acquired [ComposeMenuSlots.Cell]. */
internal class StateDisposable(
  private val slots: ComposeMenuSlots,
  private val slotId: Int,
  private val cell: ComposeMenuSlots.Cell,
) : DisposableEffectResult {
  override fun dispose() {
    // Hands back the exact cell this effect acquired, not just the slot id.
    slots.release(slotId, cell)
  }
}
