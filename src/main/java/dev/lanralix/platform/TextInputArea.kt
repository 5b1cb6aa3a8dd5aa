package dev.lanralix.platform

/** Where the focused text field wants input-method UI, in pixels of the session's viewport. */
data class TextInputArea(
    val left: Float,
    val top: Float,
    val right: Float,
    val bottom: Float,
)
