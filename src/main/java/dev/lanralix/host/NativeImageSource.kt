package dev.lanralix.host

/**
 * Image source driven frame by frame by the host.
 */
interface NativeImageSource : AutoCloseable {
    /**
     * Being AutoCloseable, the owner must close it once done.
     */
    fun reset()

    /** Prepares the source for [now] and the [current] screen metrics. */
    fun prepare(now: Long, current: ScreenMetrics): Boolean

    fun laidOut(frame: Long)
}
