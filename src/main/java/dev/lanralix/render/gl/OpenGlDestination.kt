package dev.lanralix.render.gl

/** A GL framebuffer to draw into or read from, and its size in pixels. */
class OpenGlDestination(
    val framebuffer: Int,
    val width: Int,
    val height: Int,
)
