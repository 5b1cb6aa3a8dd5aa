/*
 * Holds one tooltip's flags and its count of nested tooltips as Compose snapshot state, so
 * composables that read them recompose when they change.
 */
package dev.lanralix.ui.ore.overlay

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/** The state of one [OreTooltip]; tooltips nested in its popup count themselves in [children]. */
internal class TooltipBranch {
    /** Whether the popup is shown. */
    var open by mutableStateOf(false)

    /** Whether the pointer is over the anchor. */
    var anchor by mutableStateOf(false)

    /** Whether the pointer is over the popup. */
    var body by mutableStateOf(false)

    /** Whether the anchor holds focus. */
    var focused by mutableStateOf(false)

    /** Whether the pointer, rather than the keyboard, opened this session. */
    var pointerDriven by mutableStateOf(false)

    /** Whether a delayed tooltip has waited out its lock delay. */
    var locked by mutableStateOf(false)

    /** Nested tooltips currently open. */
    var children by mutableIntStateOf(0)

    /** Hides the popup; the pointer is then over no part of it. */
    fun close() {
        // Clearing body as well means a reopened popup does not start out as hovered; anchor,
        // focused, pointerDriven, locked and children keep their values.
        open = false
        body = false
    }
}
