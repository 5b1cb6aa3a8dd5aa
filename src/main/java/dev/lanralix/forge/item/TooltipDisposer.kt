/*
 * When its Compose effect is disposed, asks the mailbox to hide the tooltip request it holds.
 */
package dev.lanralix.forge.item

import androidx.compose.runtime.DisposableEffectResult

internal class TooltipDisposer(
    private val mailbox: ItemTooltipMailbox,
    private val request: ItemTooltipRequest,
) : DisposableEffectResult {
    override fun dispose() {
        mailbox.hide(request)
    }
}
