/*
 * Holds requested item tooltips in insertion order; hiding removes a request, and a duplicate
 * request is stored once.
 */
package dev.lanralix.forge.item

/** The item tooltips composed content asks for, until each is hidden again. */
internal class ItemTooltipMailbox {
    private val shown = LinkedHashSet<ItemTooltipRequest>()

    /** Stops asking for [request]'s tooltip. */
    fun hide(request: ItemTooltipRequest) {
        shown -= request
    }
}
