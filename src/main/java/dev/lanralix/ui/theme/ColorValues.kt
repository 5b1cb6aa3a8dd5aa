/*
 * Resolves a scheme's colour for any role of one schema.
 */
package dev.lanralix.ui.theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

/**
 * The colours of one scheme of [schema]. A role the scheme sets has that colour; any other role has
 * its base default or, if derived, what its rule computes from these values, so a derived role
 * follows the scheme's bases.
 */
@Immutable
class ColorValues internal constructor(
    val schema: ColorSchema,
    private val set: Map<ColorRole, Color>,
) {
    /**
     * A set colour wins; otherwise the role's rule runs against these same values, so a derived
     * rule that reads a base sees the scheme's override.
     */
    operator fun get(role: ColorRole): Color = set[role] ?: role.rule(this)
}
