/*
 * Runs Compose warmups one step at a time during startup. A queue holds a factory for each part,
 * and advance builds the next part's warmup only once the previous one is done, then steps it
 * until its own advance reports false. Each part composes Ore content in an offscreen session at
 * 320 by 240, renders frames until it settles, and closes the session.
 */
package dev.lanralix.forge

import androidx.compose.runtime.Composable
import com.mojang.logging.LogUtils
import dev.lanralix.host.UiSession
import dev.lanralix.host.internal.UiWarmup
import dev.lanralix.platform.Viewport
import dev.lanralix.ui.ore.internal.OreWarmUpContainer
import dev.lanralix.ui.ore.internal.OreWarmUpControls
import dev.lanralix.ui.ore.theme.OreTheme

/**
 * Warms Compose and the Ore controls up while the game starts, so that the first real screen
 * doesn't stall: each part composes its content offscreen, one step per [advance].
 */
internal class ClientWarmup {
    private val parts = ArrayDeque(listOf(ClientWarmupControls(this), ClientWarmupContainer(this)))
    private var current: UiWarmup? = null

    /** The controls: a button, a list and a dialog's text and button. */
    fun controls(): UiWarmup = compose("controls") { OreWarmUpControls() }

    /** A container's parts: a slot with its icon. */
    fun container(): UiWarmup = compose("container") { OreWarmUpContainer() }

    /** Runs the next step of the current part; false once every part finished. */
    fun advance(): Boolean {
        // An empty queue with no current part ends everything with false.
        val warmup = current ?: parts.removeFirstOrNull()?.invoke() ?: return false
        current = warmup.takeIf { it.advance() }
        // True while a part is still mid-way or another part is queued.
        return current != null || parts.isNotEmpty()
    }

    private fun compose(name: String, content: @Composable () -> Unit) =
        UiWarmup { logger.warn("The {} warmup failed", name, it) }.apply {
            var session: UiSession? = null
            step("$name composition") {
                session = UiSession(Viewport(320, 240, 2f), thread = ClientThread) { OreTheme(content = content) }
            }
            // Frames until nothing moves anymore, as animations and text settle.
            until("$name frames", atMost = 8) {
                // Throws if the composition step left no session; update's result counts as busy,
                // and each recording is closed at once.
                val busy = checkNotNull(session).update()
                session?.record()?.close()
                !busy
            }
            step("$name close", always = true) { session?.close() }
        }

    private companion object {
        val logger = LogUtils.getLogger()
    }
}
