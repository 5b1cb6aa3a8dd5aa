package dev.lanralix.ui.ore.overlay

/** When an [OreTooltip] opens and how long it stays. */
enum class OreTooltipMode {
    /** Opens on hover and closes as soon as the pointer leaves the anchor. */
    Immediate,

    /** Opens on hover and locks after a delay, then stays while the pointer is on it. */
    Delayed,
}
