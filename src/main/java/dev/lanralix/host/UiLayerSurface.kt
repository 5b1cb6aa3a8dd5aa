/*
 * Holds three native-image sources that default to one shared do-nothing source; close attempts
 * every source even when an earlier close throws.
 */
package dev.lanralix.host

/** The native-image sources a layer prepares each frame; a surface without them shows none. */
class UiLayerSurface(
    val items: NativeImageSource = NoImages,
    val tooltips: NativeImageSource = NoImages,
    val drawings: NativeImageSource = NoImages,
) : AutoCloseable {
    /** Closes every source. */
    override fun close() {
        try {
            items.close()
        } finally {
            try {
                tooltips.close()
            } finally {
                drawings.close()
            }
        }
    }

    private object NoImages : NativeImageSource {
        override fun reset() = Unit

        /**
         * Always reports unchanged, so a missing source never adds new native content.
         */
        override fun prepare(now: Long, current: ScreenMetrics): Boolean = false

        override fun laidOut(frame: Long) = Unit

        override fun close() = Unit
    }
}
