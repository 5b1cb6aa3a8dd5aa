/*
 * Keeps the colour editor's edits per scheme id in a state map and merges them over the built-in
 * overrides on each colors() call.
 */
package dev.lanralix.ui.theme

import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.ui.graphics.Color

/** Keeps the schemes of [schema] with the edits made to them, and hands out their current colours. */
class SchemeOwner(val schema: ColorSchema) {
    // Edited roles per scheme id. A state map, so compositions reading colors() follow edits.
    internal val edits = mutableStateMapOf<String, Map<ColorRole, Color>>()

    /** The colours of the built-in [scheme]: its own roles, with this owner's edits over them. */
    fun colors(scheme: String): ColorValues {
        // An id that matches no built-in scheme throws NoSuchElementException.
        val builtIn = schema.builtIn.first { it.id == scheme }
        // The edits come second in the map sum, so an edited role replaces the scheme's own value.
        return ColorValues(schema, builtIn.overrides + edits[scheme].orEmpty())
    }
}

/** Applies the colour editor's changes to an owner's schemes. */
object SchemeEditing {
    /** Sets [role] of [scheme] to [color]. A derived role set this way no longer follows its rule. */
    fun edit(owner: SchemeOwner, scheme: String, role: ColorRole, color: Color) {
        // Stores a new map with the role added or replaced, so a later edit of the same role wins.
        owner.edits[scheme] = owner.edits[scheme].orEmpty() + (role to color)
    }
}
