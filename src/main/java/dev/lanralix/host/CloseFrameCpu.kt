/*
 * Wraps closing the held recorded frame as a no-argument callable.
 */
package dev.lanralix.host

import dev.lanralix.render.RecordedFrame

/** Closes the recorded frame. */
class CloseFrameCpu(
    private val frame: RecordedFrame,
) : () -> Unit {

    override fun invoke() {
        frame.close()
    }
}
