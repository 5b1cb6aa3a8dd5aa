/*
 * Drives a headless UiSession over a 100 by 100 viewport. Frames come back as recorded pictures,
 * which pixel rasterises to read colours. Pointer, key and committed text input reach the Compose
 * scene and report whether they were consumed. Posted commands queue with a capacity and a
 * per-frame limit. The session only renders on its own thread but accepts posts from any thread,
 * and every UiKey maps to a distinct Compose key. Many steps need a frame between them, because
 * focus and input changes take effect only when one runs.
 */
package dev.lanralix.host

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.unit.dp
import dev.lanralix.bridge.composeKey
import dev.lanralix.platform.InputModifiers
import dev.lanralix.platform.KeyInput
import dev.lanralix.platform.MemoryClipboard
import dev.lanralix.platform.PointerInput
import dev.lanralix.platform.UiKey
import dev.lanralix.platform.Viewport
import dev.lanralix.render.RecordedFrame
import org.jetbrains.skia.Bitmap
import org.jetbrains.skia.Surface
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import java.util.concurrent.Executors

class UiSessionTest {
    private val viewport = Viewport(100, 100)

    @Test
    fun `a click changes what the next frame shows`() {
        var clicked by mutableStateOf(false)
        UiSession(viewport) {
            Column {
                // A 50dp box at the origin; (10, 10) is inside it and (80, 80) is outside.
                androidx.compose.foundation.layout.Box(
                    Modifier.size(50.dp).background(if (clicked) Color.Red else Color.Blue)
                        .clickable(interactionSource = null, indication = null) { clicked = true },
                )
            }
        }.use { session ->
            assertEquals(0xFF0000FF.toInt(), pixel(session.frame(), 10, 10))
            // The press returns true because the clickable consumes it.
            assertTrue(session.pointer(PointerInput(PointerInput.Kind.PRESS, 10f, 10f)))
            session.pointer(PointerInput(PointerInput.Kind.RELEASE, 10f, 10f))
            // The click completes on release, before any new frame.
            assertTrue(clicked)
            assertEquals(0xFFFF0000.toInt(), pixel(session.frame(), 10, 10))
            // Outside every pointer-input modifier nothing consumes the press.
            assertFalse(session.pointer(PointerInput(PointerInput.Kind.PRESS, 80f, 80f)))
        }
    }

    @Test
    fun `typed, committed and pasted text reach the focused field`() {
        var text by mutableStateOf("")
        val clipboard = MemoryClipboard()
        val focus = FocusRequester()
        UiSession(viewport, clipboard) {
            BasicTextField(text, { text = it }, Modifier.focusRequester(focus).size(80.dp, 20.dp))
        }.use { session ->
            session.frame()
            assertFalse(session.hasTextInputFocus)
            assertNull(session.textInputArea)
            // The focus request runs on the next frame; the test needs two frames before focus and
            // the input area show.
            session.post { focus.requestFocus() }
            session.frame()
            session.frame()
            assertTrue(session.hasTextInputFocus)
            assertNotNull(session.textInputArea)
            // Typed characters go in through the key's char; the true means the field consumed the
            // key.
            assertTrue(session.key(KeyInput(UiKey.A, down = true, char = 'a')))
            session.key(KeyInput(UiKey.A, down = false))
            // Committed text is inserted as a whole, the way an input method delivers it.
            assertTrue(session.commitText("bc"))
            session.frame()
            assertEquals("abc", text)
            val ctrl = InputModifiers(ctrl = true)
            // Ctrl+A selects everything, and the frame applies the selection before Ctrl+C copies
            // "abc".
            session.key(KeyInput(UiKey.A, down = true, modifiers = ctrl))
            session.frame()
            session.key(KeyInput(UiKey.C, down = true, modifiers = ctrl))
            assertEquals("abc", clipboard.readText())
            clipboard.writeText("pasted")
            session.key(KeyInput(UiKey.V, down = true, modifiers = ctrl))
            // The paste runs in a coroutine of the scene, on this thread, a few frames later.
            repeat(100) { if (text != "pasted") session.frame()?.close().also { Thread.sleep(1) } }
            assertEquals("pasted", text)
        }
    }

    @Test
    fun `posted commands run in order, bounded per frame and by capacity`() {
        // At most 3 commands wait, and each update runs at most 2.
        val session = UiSession(viewport, commandCapacity = 3, commandsPerFrame = 2) {}
        val ran = mutableListOf<Int>()
        assertTrue((1..3).all { n -> session.post { ran += n } })
        // A fourth command is refused while three are waiting.
        assertFalse(session.post { ran += 4 })
        session.update()
        assertEquals(listOf(1, 2), ran)
        // The third command waits for the next update.
        assertEquals(1, session.pendingCommands)
        session.update()
        assertEquals(listOf(1, 2, 3), ran)
        // Closing drops this waiting command, which never runs.
        session.post { ran += 5 }
        session.close()
        // A second close changes nothing.
        session.close()
        assertEquals(SessionState.CLOSED, session.state)
        assertEquals(0, session.pendingCommands)
        assertFalse(session.post { ran += 6 })
        assertFalse(session.textInputFocused)
        // Updating a closed session throws.
        assertThrows<IllegalStateException> { session.update() }
        assertEquals(listOf(1, 2, 3), ran)
        // A command that closes its session ends the update: the released scene wants no frame.
        UiSession(viewport) {}.let { closing ->
            closing.post { closing.close() }
            assertFalse(closing.update())
            assertEquals(SessionState.CLOSED, closing.state)
        }
    }

    @Test
    fun `a session refuses calls off its thread`() {
        UiSession(viewport) {}.use { session ->
            val other = Executors.newSingleThreadExecutor()
            try {
                // runCatching carries the other thread's exception back. Rendering there fails,
                // while posting from it succeeds.
                val failure = other.submit<Throwable?> { runCatching { session.frame() }.exceptionOrNull() }.get()
                assertTrue(failure is IllegalStateException)
                assertTrue(other.submit<Boolean> { session.post {} }.get())
            } finally {
                other.shutdown()
            }
        }
    }

    @Test
    fun `every key reaches the scene as its Compose key`() {
        val seen = mutableListOf<Key>()
        val focus = FocusRequester()
        UiSession(viewport) {
            androidx.compose.foundation.layout.Box(
                Modifier.focusRequester(focus).onKeyEvent { if (it.type == KeyEventType.KeyDown) seen += it.key; true }.focusable(),
            )
        }.use { session ->
            session.post { focus.requestFocus() }
            session.frame()
            for (key in UiKey.entries) {
                session.key(KeyInput(key, down = true))
                session.key(KeyInput(key, down = false))
            }
            // Order and count follow UiKey.entries, and the set size proves that no two keys share
            // a Compose key.
            assertEquals(UiKey.entries.map { it.composeKey() }, seen)
            assertEquals(UiKey.entries.size, seen.toSet().size)
        }
    }

    /**
     * Rasterises the picture into a surface of the frame's size and returns the ARGB colour at (x,
     * y). A null frame fails the check, and both the frame and the surface are closed.
     */
    private fun pixel(frame: RecordedFrame?, x: Int, y: Int): Int {
        checkNotNull(frame).use {
            Surface.makeRasterN32Premul(it.width, it.height).use { surface ->
                surface.canvas.drawPicture(it.picture)
                val bitmap = Bitmap.makeFromImage(surface.makeImageSnapshot())
                return bitmap.getColor(x, y)
            }
        }
    }
}
