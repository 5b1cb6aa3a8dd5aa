package dev.lanralix.host

/** Runs the Compose update of the session for the frame time. */
class ComposeUpdateDetail(
    private val active: UiSession,
    private val time: Long,
) : () -> Boolean {

    /**
     * Returns the session's update result. It throws if the session is closed or called off its
     * thread.
     */
    override fun invoke(): Boolean = active.update(time)
}
