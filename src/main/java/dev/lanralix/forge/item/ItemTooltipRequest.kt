package dev.lanralix.forge.item

/**
 * Tooltip request for the [ItemIcon] it should show.
 */
internal class ItemTooltipRequest(
    val icon: ItemIcon,
)
