package dev.lanralix.host

import dev.lanralix.render.FrameRenderer
import dev.lanralix.render.RecordedFrame

/** Submits the recorded frame to the renderer. */
class RenderFrameCpu(
    private val backend: FrameRenderer,
    private val frame: RecordedFrame,
) : () -> Unit {

    override fun invoke() {
        // Only submits the frame. Closing it is left to a separate task.
        backend.render(frame)
    }
}
