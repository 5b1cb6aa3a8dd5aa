package dev.lanralix.render

/** CPU-side sub-phases of rendering. */
enum class CpuDetail {
    /**
     * Reordering constants changes their ordinals and comparison order.
     */
    COMPOSE, DRAW, GL_CAPTURE, GL_RESTORE, NATIVE_DRAW, IMAGE_IMPORT, IMAGE_RETIRE
}
