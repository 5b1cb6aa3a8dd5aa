package dev.lanralix.render.gl

/** Check of GL state around a guarded body. */
fun interface GlStateCheck {
    /** Runs before the guarded body and returns the part to run after it. */
    fun before(): () -> Unit
}
