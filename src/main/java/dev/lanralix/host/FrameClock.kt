package dev.lanralix.host

/**
 * Presents the first frame immediately and discounts idle gaps before the first genuine present
 * from every later frame time.
 */
class FrameClock {
    private var start = Long.MIN_VALUE
    private var hidden = 0L
    private var running = false

    fun next(): Long {
        val now = System.nanoTime()
        if (start == Long.MIN_VALUE) start = now
        // Before the first present, every call returns the first start time. Afterwards the gap is
        // subtracted: start=100, present at 500, next at 600 returns 200.
        return if (running) now - hidden else start
    }

    fun presented() {
        if (running) return
        running = true
        if (start != Long.MIN_VALUE) hidden = System.nanoTime() - start
    }
}
