/*
 * Counts client ticks in a volatile field, so readers on other threads see the latest count.
 */
package dev.lanralix.forge.drawing

/** The game ticks native drawings refresh on; the mod advances it every client tick. */
object NativeDrawingClock {
    @Volatile
    private var ticks = 0L

    /** Client ticks since the game started. */
    fun tick(): Long = ticks

    internal fun advance() {
        ticks++
    }
}
