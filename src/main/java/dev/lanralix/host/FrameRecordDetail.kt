package dev.lanralix.host

import dev.lanralix.render.RecordedFrame

/** Records the Compose tree to a render frame. */
class FrameRecordDetail(
    private val active: UiSession,
) : () -> RecordedFrame? {

    /**
     * Null when the session has nothing to record. It throws once the session is closed.
     */
    override fun invoke(): RecordedFrame? = active.record()
}
