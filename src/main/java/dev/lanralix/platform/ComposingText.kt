package dev.lanralix.platform

/** Text an input method is still composing, with the caret offset inside it. */
data class ComposingText(
    val text: String,
    val cursor: Int = text.length,
)
