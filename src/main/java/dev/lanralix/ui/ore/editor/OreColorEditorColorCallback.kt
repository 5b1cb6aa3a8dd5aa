package dev.lanralix.ui.ore.editor

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import dev.lanralix.ui.theme.ColorRole
import dev.lanralix.ui.theme.SchemeEditing
import dev.lanralix.ui.theme.SchemeOwner

/** Forwards a picker change to the owner's scheme for the currently selected role. */
private class OreColorEditorColorCallback(
    private val editing: SchemeEditing,
    private val owner: SchemeOwner,
    private val scheme: String,
    private val roleState: MutableState<ColorRole>,
) : (Color) -> Unit {
    /** Applies [color] to the currently selected role. */
    override fun invoke(color: Color) {
        // Reads the role on every call instead of capturing it once, so a change lands on
        // whichever role is selected at that moment.
        editing.edit(owner, scheme, roleState.value, color)
    }
}
