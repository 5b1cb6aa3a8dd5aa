package dev.lanralix.ui.ore.overlay

import dev.lanralix.ui.UiFeedback

/** Click action of a menu row: activates the item at [index]. */
internal class ActivateItemAction(
    private val index: Int,
    private val items: List<OreMenuItem>,
    private val onDismissRequest: () -> Unit,
    private val feedback: UiFeedback,
) : () -> Unit {
    override fun invoke() {
        // Unlike the keyboard path, close is not passed here, so the default of activate applies.
        items.activate(onDismissRequest, feedback, index)
    }
}
