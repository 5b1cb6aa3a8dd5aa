/*
 * Describes one menu entry and gives menu lists an activate helper that runs the entry at an
 * index.
 */
package dev.lanralix.ui.ore.overlay

import dev.lanralix.ui.UiFeedback

/**
 * One entry of an [OreMenu]. [checked] null leaves out the check cell; [shortcut] is shown at the
 * row's end. [id] must be unique within the menu.
 */
data class OreMenuItem(
    val id: String,
    val label: String,
    val enabled: Boolean = true,
    val checked: Boolean? = null,
    val destructive: Boolean = false,
    val shortcut: String? = null,
    val onSelect: () -> Unit,
)

/**
 * Runs the item at [index] if it exists and is enabled: click feedback first, then its action, then
 * the dismissal when [close] is set.
 */
internal fun List<OreMenuItem>.activate(
    onDismissRequest: () -> Unit,
    feedback: UiFeedback,
    index: Int,
    close: Boolean = true,
) {
    /**
     * An index past either end, such as -1 for no active item, or a disabled item returns with no
     * feedback, no action and no dismissal.
     */
    val item = getOrNull(index)?.takeIf { it.enabled } ?: return
    feedback.click()
    item.onSelect()
    if (close) onDismissRequest()
}
