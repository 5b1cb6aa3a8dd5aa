/*
 * Lets a subclass declare colour roles as properties. color() makes a base role whose rule returns
 * its default, and derived() makes a role whose rule reads other roles through a ColorValues.
 * ColorValues runs a role's rule only when no override is set, so derived roles follow whatever
 * bases a scheme changes. ColorRole keeps the default equals, so overrides and edits are keyed by
 * the role object itself, not by its key string.
 */
package dev.lanralix.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * A family of colour roles, declared as the properties of an object: base roles with [color] and
 * roles computed from others with [derived]. The [builtIn] schemes set some of them.
 */
abstract class ColorSchema(val name: String) {
    /** The schemes this family ships; each sets only the roles it changes. */
    abstract val builtIn: List<BuiltInScheme>

    /** The stock values: every base role at its default and every derived role by its rule. */
    val defaults: ColorValues = ColorValues(this, emptyMap())

    /** A base role: [default] unless a scheme sets it. */
    protected fun color(key: String, group: String, default: Color): ColorRole =
        ColorRole(key, group, emptyList(), default) { default }

    /**
     * A role that [rule] computes from the current values of [sources] unless a scheme sets it.
     * [fallback] notes what the rule gives on the stock values, for readers and editors; the
     * rule alone decides the colour.
     */
    protected fun derived(
        key: String,
        group: String,
        sources: Array<ColorRole>,
        fallback: Color? = null,
        rule: (ColorValues) -> Color,
    ): ColorRole = ColorRole(key, group, sources.toList(), fallback, rule)

    /**
     * String conversion gives the name alone instead of the default class-and-hash form.
     */
    override fun toString(): String = name
}

/** One named colour of a [ColorSchema]; a derived role lists the roles its rule reads in [sources]. */
class ColorRole internal constructor(
    val key: String,
    val group: String,
    val sources: List<ColorRole>,
    /** A base role's default, or the approximate stock value noted beside a derived role's rule (null if none). */
    val default: Color?,
    internal val rule: (ColorValues) -> Color,
) {
    /**
     * Likewise, a role converts to its key.
     */
    override fun toString(): String = key
}

/** A scheme that a [ColorSchema] ships: its [id], the translation key of its name and the roles it sets. */
data class BuiltInScheme(
    val id: String,
    val nameKey: String,
    val overrides: Map<ColorRole, Color> = emptyMap(),
)
