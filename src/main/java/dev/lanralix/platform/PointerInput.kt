/*
 * Carries one host pointer event. Its kind decides which fields matter. Modifiers default to none
 * and the time to the current wall-clock milliseconds.
 */
package dev.lanralix.platform

/** One pointer event from the host, positioned in pixels of the session's viewport. */
data class PointerInput(
    val kind: Kind,
    val x: Float,
    val y: Float,
    /** The button that went down or up: 0 primary, 1 secondary, 2 middle. Other kinds ignore it. */
    val button: Int = 0,
    /** Wheel movement of a [Kind.SCROLL], in wheel steps; positive y scrolls down. */
    val scrollX: Float = 0f,
    val scrollY: Float = 0f,
    val modifiers: InputModifiers = InputModifiers.NONE,
    val timeMillis: Long = System.currentTimeMillis(),
) {
    enum class Kind { PRESS, RELEASE, MOVE, SCROLL, ENTER, EXIT }
}
