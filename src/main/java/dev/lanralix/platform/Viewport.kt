package dev.lanralix.platform

/** The pixel size of a session's surface and how many pixels make one dp. */
data class Viewport(
    val width: Int,
    val height: Int,
    val density: Float = 1f,
)
