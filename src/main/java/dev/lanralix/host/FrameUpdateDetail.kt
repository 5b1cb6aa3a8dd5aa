package dev.lanralix.host

/** Folds the frame's surface changes into the Compose session. */
class FrameUpdateDetail(
    private val active: UiSession,
    private val time: Long,
) : () -> Boolean {

    /**
     * This also runs queued session commands before the scene updates.
     */
    override fun invoke(): Boolean = active.update(time)
}
