package dev.lanralix.render

/** Draws recorded frames onto a host's surface. */
interface FrameRenderer : AutoCloseable {
    /** Draws [frame]; the frame stays open and its owner closes it. */
    fun render(frame: RecordedFrame)
}
