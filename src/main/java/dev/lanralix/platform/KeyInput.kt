package dev.lanralix.platform

/** One key going down or up, with the character it types, if any. */
data class KeyInput(
    val key: UiKey,
    val down: Boolean,
    val char: Char? = null,
    val modifiers: InputModifiers = InputModifiers.NONE,
    val timeMillis: Long = System.currentTimeMillis(),
)
