package dev.lanralix.host

/**
 * Marshals a widget's event/state work onto the loop/controller thread. Posting only
 * schedules it.
 */
fun interface GameThread {
    /**
     * The task runs later on the loop thread, so callers must not expect its effects on return.
     */
    fun post(task: Runnable): Boolean
}
