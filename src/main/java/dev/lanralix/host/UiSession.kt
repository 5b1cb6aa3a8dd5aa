package dev.lanralix.host

import androidx.compose.runtime.Composable

import dev.lanralix.bridge.SceneBridge
import dev.lanralix.platform.ClipboardPort
import dev.lanralix.platform.ComposingText
import dev.lanralix.platform.KeyInput
import dev.lanralix.platform.MemoryClipboard
import dev.lanralix.platform.PointerInput
import dev.lanralix.platform.TextInputArea
import dev.lanralix.platform.UiThread
import dev.lanralix.platform.Viewport
import dev.lanralix.render.RecordedFrame

import java.util.ArrayDeque
import java.util.concurrent.atomic.AtomicBoolean

/**
 * One Compose session: first composition, recomposition, input and frames.
 *
 * A session may be constructed on one thread and driven on that same thread. Cross-thread calls fail
 * immediately instead of being accepted as a lifecycle race.
 */
public class UiSession(
    viewport: Viewport,
    clipboard: ClipboardPort = MemoryClipboard(),
    private val commandCapacity: Int = 1024,
    private val commandsPerFrame: Int = 128,
    private val thread: UiThread = UiThread.current(),
    content: @Composable () -> Unit,
) : AutoCloseable {
    /**
     * Atomic so that post, textInputFocused and textInputArea can see the closed flag without the
     * thread check.
     */
    private val closed = AtomicBoolean()
    /**
     * Guarded by its own monitor, because post skips the thread check and may be called from other
     * threads.
     */
    private val commands = ArrayDeque<Runnable>()
    private val bridge: SceneBridge

    /** Current lifecycle state. */
    public var state: SessionState = SessionState.ACTIVE
        private set

    init {
        // With the defaults, 1024 is in 1..65536 and 128 is in 1..1024. A per-frame batch can
        // never exceed the capacity.
        require(commandCapacity in 1..65536 && commandsPerFrame in 1..commandCapacity)
        bridge = SceneBridge(viewport, clipboard, thread)
        try {
            bridge.setContent(content)
        } catch (error: Throwable) {
            // Release the scene if the first composition fails.
            bridge.close()
            throw error
        }
    }

    private fun checkOpen() {
        thread.check()
        check(!closed.get()) { "Session is closed" }
    }

    /** Queues one bounded command for the owning thread; returns `false` when closed or the queue is full. */
    public fun post(command: Runnable): Boolean = synchronized(commands) {
        // A full queue rejects the command instead of blocking or growing, so capacity bounds the
        // backlog.
        if (closed.get() || commands.size >= commandCapacity) false else {
            commands.addLast(command); true
        }
    }

    /** Number of queued commands currently waiting for the owning thread. */
    public val pendingCommands: Int
        get() = synchronized(commands) { commands.size }

    /** Runs one update and records the result. */
    public fun frame(timeNanos: Long = System.nanoTime()): RecordedFrame? =
        update(timeNanos).let { record() }

    /** Runs pending thread work and up to [commandsPerFrame] queued commands, then updates the scene without recording; false once that work closed the session. */
    public fun update(timeNanos: Long = System.nanoTime()): Boolean {
        checkOpen()
        thread.runPending()
        // The count is fixed before running. With 300 queued, 128 run now, and commands posted
        // meanwhile wait for a later update.
        repeat(synchronized(commands) { minOf(commandsPerFrame, commands.size) }) {
            // The lock is held only for the poll, so other threads can post while a command runs.
            synchronized(commands) { commands.pollFirst() }?.run()
        }
        if (closed.get()) return false
        return bridge.update(timeNanos)
    }

    /** Records the current tree into a frame, if there is one. */
    public fun record(): RecordedFrame? {
        checkOpen(); return bridge.record()
    }

    public fun resize(viewport: Viewport) {
        checkOpen(); bridge.resize(viewport)
    }

    public fun invalidate() {
        checkOpen(); bridge.invalidate()
    }

    public fun configure(rtl: Boolean = false, layoutBounds: Boolean = false) {
        checkOpen(); bridge.configure(rtl, layoutBounds)
    }

    public fun setFocused(focused: Boolean) {
        checkOpen(); bridge.setFocused(focused)
    }

    public fun pointer(event: PointerInput): Boolean {
        checkOpen(); return bridge.pointer(event)
    }

    public fun key(event: KeyInput): Boolean {
        checkOpen(); return bridge.key(event)
    }

    public fun commitText(text: String): Boolean {
        checkOpen(); return bridge.commitText(text)
    }

    public fun setComposingText(text: ComposingText?): Boolean {
        checkOpen(); return bridge.setComposingText(text)
    }

    public val hasTextInputFocus: Boolean
        get() {
            checkOpen(); return bridge.hasTextInputFocus
        }

    /**
     * Whether a text-input field holds focus.
     *
     * Unlike [hasTextInputFocus], a closed session answers false instead of throwing.
     */
    public val textInputFocused: Boolean
        get() = !closed.get() && bridge.textInputFocused

    /** Area of the focused text-input field as reported by the scene, or null once the session is closed. */
    public val textInputArea: TextInputArea?
        get() = if (closed.get()) null else bridge.textInputArea

    override fun close() {
        thread.check()
        // A repeated close returns early, but only after the thread check.
        if (closed.get()) return
        bridge.close()
        // The session is marked closed only after bridge.close returns. If that call throws, the
        // session stays open.
        closed.set(true)
        state = SessionState.CLOSED
        // Queued commands are dropped, never run.
        synchronized(commands) { commands.clear() }
        // Thread work still pending is run once more after the scene is released.
        thread.runPending()
    }
}
