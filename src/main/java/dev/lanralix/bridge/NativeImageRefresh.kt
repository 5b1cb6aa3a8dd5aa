package dev.lanralix.bridge

/** Refresh policy for a native image draw. */
class NativeImageRefresh private constructor(
    val kind: Kind,
    val intervalMillis: Long,
) {
    /** The refresh sources a policy can follow. */
    enum class Kind {
        /** Never redraw. */
        STATIC,

        /** Redraw whenever the game tick advances. */
        GAME_TICK,

        /** Redraw every frame. */
        FRAME,

        /** Redraw after the interval elapses. */
        INTERVAL,

        /** Redraw when the appearance changes. */
        ON_CHANGE,

        /** Chosen by the owner from what is drawn, before the policy is scheduled. */
        AUTO,
    }

    /** Whether this policy requests another draw; `now` and `drawnAt` are in nanoseconds. */
    fun isDue(
        now: Long,
        drawnAt: Long,
        tick: Long = 0L,
        drawnTick: Long = 0L,
        frame: Long = 0L,
        drawnFrame: Long = 0L,
        appearanceChanged: Boolean = false,
    ): Boolean = when (kind) {
        Kind.STATIC -> false
        Kind.GAME_TICK -> tick != drawnTick
        Kind.FRAME -> frame != drawnFrame
        // The interval is in milliseconds but the timestamps are in nanoseconds, so every(250)
        // becomes due once now - drawnAt reaches 250_000_000.
        Kind.INTERVAL -> now - drawnAt >= intervalMillis * 1_000_000L
        Kind.ON_CHANGE -> appearanceChanged
        Kind.AUTO -> error("AUTO refresh is resolved before it is scheduled")
    }

    companion object {
        /**
         * The interval is ignored by the other kinds, so these can be shared, and INTERVAL is only
         * made through every().
         */
        val STATIC = NativeImageRefresh(Kind.STATIC, 0L)
        val GAME_TICK = NativeImageRefresh(Kind.GAME_TICK, 0L)
        val FRAME = NativeImageRefresh(Kind.FRAME, 0L)
        val ON_CHANGE = NativeImageRefresh(Kind.ON_CHANGE, 0L)
        val AUTO = NativeImageRefresh(Kind.AUTO, 0L)

        fun every(millis: Long): NativeImageRefresh {
            // With zero the interval check would hold on every call, just like FRAME.
            require(millis > 0L) { "Native refresh interval must be positive" }
            return NativeImageRefresh(Kind.INTERVAL, millis)
        }
    }
}
