package dev.lanralix.forge.slots

import androidx.compose.runtime.DisposableEffectResult

/** Disposable owned by a [ComposeMenuSlots]; removes the layout entry tagged with [token]. */
internal class SlotRegionDisposable(
  private val slots: ComposeMenuSlots,
  private val slotId: Int,
  private val token: Any?,
) : DisposableEffectResult {
  override fun dispose() {
    // Identity check: if another token's entry now holds this slot, this stale dispose leaves it
    // and skips layoutMoved.
    if (slots.layout[slotId]?.first !== token) return
    slots.layout.remove(slotId)
    slots.layoutMoved()
  }
}
