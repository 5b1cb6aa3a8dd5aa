/*
 * Four modifier flags, all false by default; NONE is the shared all-false instance.
 */
package dev.lanralix.platform

/** The modifier keys held during a pointer or key event. */
data class InputModifiers(
    val shift: Boolean = false,
    val ctrl: Boolean = false,
    val alt: Boolean = false,
    val meta: Boolean = false,
) {
    companion object {
        val NONE = InputModifiers()
    }
}
