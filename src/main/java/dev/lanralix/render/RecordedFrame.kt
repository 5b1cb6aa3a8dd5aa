/*
 * Wraps a Skia Picture with its pixel size; whoever owns the frame owns the picture, which close
 * releases.
 */
package dev.lanralix.render

import org.jetbrains.skia.Picture

/** One recorded frame of a session: a Skia picture of [width] x [height] pixels. */
class RecordedFrame(
    val picture: Picture,
    val width: Int,
    val height: Int,
) : AutoCloseable {
    /** Releases the picture; closing again does nothing. */
    override fun close() {
        if (!picture.isClosed) picture.close()
    }
}
