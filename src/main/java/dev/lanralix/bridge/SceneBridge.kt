/*
 * Wraps a CanvasLayersComposeScene together with its recomposer, window info, lifecycle owners,
 * text input and clipboard. update recomposes and lays out for a frame time and reports whether a
 * frame is wanted, and record then draws the whole viewport into a picture. The invalidated flag
 * is shared: the recomposer, the scene's callback, resize and configure set it, and only record
 * clears it. Pointer and key input become Compose events, with the held buttons tracked here and
 * an AWT event built for each key. close tears all of it down.
 */
package dev.lanralix.bridge

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.asComposeCanvas
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.nativeKeyLocation
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerButtons
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerKeyboardModifiers
import androidx.compose.ui.input.pointer.PointerType
import androidx.compose.ui.platform.DefaultArchitectureComponentsOwner
import androidx.compose.ui.platform.FrameRecomposer
import androidx.compose.ui.platform.LocalClipboard
import androidx.compose.ui.platform.WindowInfo
import androidx.compose.ui.scene.CanvasLayersComposeScene
import androidx.compose.ui.scene.ComposeScene
import androidx.compose.ui.scene.PointerEventResult
import androidx.compose.ui.scene.hasInvalidations
import androidx.compose.ui.text.input.CommitTextCommand
import androidx.compose.ui.text.input.FinishComposingTextCommand
import androidx.compose.ui.text.input.SetComposingTextCommand
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.lifecycle.Lifecycle
import dev.lanralix.platform.ClipboardPort
import dev.lanralix.platform.ComposingText
import dev.lanralix.platform.InputModifiers
import dev.lanralix.platform.KeyInput
import dev.lanralix.platform.PointerInput
import dev.lanralix.platform.TextInputArea
import dev.lanralix.platform.UiKey
import dev.lanralix.platform.UiThread
import dev.lanralix.platform.Viewport
import dev.lanralix.render.RecordedFrame
import java.awt.Component
import java.awt.event.InputEvent
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.jetbrains.skia.PictureRecorder
import org.jetbrains.skia.Rect
import java.awt.event.KeyEvent as AwtKeyEvent

/**
 * The Compose side of a session: one offscreen scene that the host drives with frames and input.
 *
 * Everything runs on the session's [thread]: the scene's coroutines are posted to it and run by
 * its `runPending`, so an effect or a delay never resumes on another thread.
 */
internal class SceneBridge(
    private var viewport: Viewport,
    clipboard: ClipboardPort,
    thread: UiThread,
) : AutoCloseable {
    private val dispatcher = object : CoroutineDispatcher() {
        override fun dispatch(context: CoroutineContext, block: Runnable) = thread.post(block)
    }
    /**
     * The supervisor job keeps one failing coroutine from cancelling the others in the scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + dispatcher)
    // Set when the scene asks to be drawn again; a recorded frame clears it.
    private var invalidated = true
    /**
     * Bit n records whether button n is held, from the earlier presses and releases.
     */
    private var pressed = 0
    /**
     * The scene reads this wrapper through LocalClipboard, which setContent provides.
     */
    private val clipboard = SceneBridgeClipboard(clipboard)
    /**
     * Receives the Escape presses that nothing in the scene consumed.
     */
    private val back = SessionBackInput()

    val info = SceneWindowInfo()
    val owners = DefaultArchitectureComponentsOwner()
    val textInput = SceneTextInput()
    val rootDelays = SceneRootDelays(scope)

    /**
     * Recomposer work raises the flag, so a state change asks for a frame.
     */
    private val recomposer = FrameRecomposer(dispatcher) { invalidated = true }
    private val scene: ComposeScene

    init {
        // The back input and the resumed state are set before the scene is built; close undoes
        // both.
        owners.navigationEventDispatcher.addInput(back)
        owners.setLifecycleState(Lifecycle.State.RESUMED)
        scene = CanvasLayersComposeScene(
            recomposer,
            Density(viewport.density),
            LayoutDirection.Ltr,
            IntSize(viewport.width, viewport.height),
            ScenePlatformContext(this),
            { invalidated = true },
        )
        // Fills in the window info's sizes, which are zero until then.
        resize(viewport)
    }

    fun setContent(content: @Composable () -> Unit) {
        scene.setContent {
            CompositionLocalProvider(LocalClipboard provides clipboard, content = content)
        }
    }

    /** Sends the frame time to the recomposer and lays out; true when the scene wants a new frame. */
    fun update(timeNanos: Long): Boolean {
        recomposer.performFrame(timeNanos)
        scene.measureAndLayout()
        // Any of the three asks for another frame: the flag set by callbacks, the scene's own
        // invalidations, or pending recomposer work.
        return invalidated || scene.hasInvalidations() || recomposer.hasPendingWork()
    }

    /** Draws the scene into a picture; null while the viewport has no pixels. */
    fun record(): RecordedFrame? {
        // A zero or negative side skips recording and leaves the flag set.
        if (viewport.width <= 0 || viewport.height <= 0) return null
        // Clearing the flag before drawing lets an invalidation raised during the drawing stand
        // for the next frame.
        invalidated = false
        return PictureRecorder().use { recorder ->
            val bounds = Rect.makeWH(viewport.width.toFloat(), viewport.height.toFloat())
            scene.draw(recorder.beginRecording(bounds).asComposeCanvas())
            RecordedFrame(recorder.finishRecordingAsPicture(), viewport.width, viewport.height)
        }
    }

    fun resize(viewport: Viewport) {
        this.viewport = viewport
        val density = Density(viewport.density)
        // The Density is the viewport's pixels per dp, and the dp size follows from it: 480 pixels
        // at 2 are 240 dp.
        scene.density = density
        scene.size = IntSize(viewport.width, viewport.height)
        info.containerSize = IntSize(viewport.width, viewport.height)
        info.containerDpSize = with(density) { DpSize(viewport.width.toDp(), viewport.height.toDp()) }
        invalidated = true
    }

    fun invalidate() {
        invalidated = true
    }

    fun configure(rtl: Boolean, layoutBounds: Boolean) {
        scene.layoutDirection = if (rtl) LayoutDirection.Rtl else LayoutDirection.Ltr
        scene.showLayoutBounds = layoutBounds
        invalidated = true
    }

    fun setFocused(focused: Boolean) {
        // The info's fields are snapshot state, so composables that read the focus recompose.
        info.isWindowFocused = focused
    }

    /** True when the scene consumed the event. */
    fun pointer(event: PointerInput): Boolean {
        val type = when (event.kind) {
            PointerInput.Kind.PRESS -> PointerEventType.Press
            PointerInput.Kind.RELEASE -> PointerEventType.Release
            PointerInput.Kind.MOVE -> PointerEventType.Move
            PointerInput.Kind.SCROLL -> PointerEventType.Scroll
            PointerInput.Kind.ENTER -> PointerEventType.Enter
            PointerInput.Kind.EXIT -> PointerEventType.Exit
        }
        // Compose reads which buttons are held from every event, so the presses are tracked here.
        val changed = event.kind == PointerInput.Kind.PRESS || event.kind == PointerInput.Kind.RELEASE
        // Example: pressing buttons 0 and 1 makes pressed 3, which reports primary and secondary
        // held; releasing button 0 leaves 2.
        if (event.kind == PointerInput.Kind.PRESS) pressed = pressed or (1 shl event.button)
        if (event.kind == PointerInput.Kind.RELEASE) pressed = pressed and (1 shl event.button).inv()
        // Only a press or a release names the button that changed; moves, scrolls, enters and
        // exits carry none.
        val result = scene.sendPointerEvent(
            eventType = type,
            position = Offset(event.x, event.y),
            scrollDelta = Offset(event.scrollX, event.scrollY),
            timeMillis = event.timeMillis,
            type = PointerType.Mouse,
            buttons = PointerButtons(
                isPrimaryPressed = pressed and 1 != 0,
                isSecondaryPressed = pressed and 2 != 0,
                isTertiaryPressed = pressed and 4 != 0,
            ),
            keyboardModifiers = PointerKeyboardModifiers(awtModifiers(event.modifiers)),
            button = if (changed) PointerButton(event.button) else null,
        )
        // Compose keeps the result's flags to itself: any result but one that consumed no change counts.
        return notConsumed.none { it == result }
    }

    /**
     * Sends the key, then the character it types; an Escape that nothing consumed goes back
     * through the navigation events. True when the scene consumed any of it.
     */
    fun key(event: KeyInput): Boolean {
        val key = event.key.composeKey()
        val id = if (event.down) AwtKeyEvent.KEY_PRESSED else AwtKeyEvent.KEY_RELEASED
        val type = if (event.down) KeyEventType.KeyDown else KeyEventType.KeyUp
        // A key with no character carries CHAR_UNDEFINED in its AWT event and code point 0.
        var consumed = send(event, key, type, id, event.char ?: AwtKeyEvent.CHAR_UNDEFINED)
        val typed = event.char
        // Text fields take characters from typed events, as AWT delivers them after the press.
        if (event.down && typed != null) {
            // send comes before the or, so the typed event goes out even when the key event was
            // consumed.
            consumed = send(event, Key.Unknown, KeyEventType.Unknown, AwtKeyEvent.KEY_TYPED, typed) || consumed
        }
        // Escape falls back to the navigation events only on the press, so a release never
        // triggers back.
        if (!consumed && event.down && event.key == UiKey.ESCAPE) consumed = back.back()
        return consumed
    }

    private fun send(event: KeyInput, key: Key, type: KeyEventType, id: Int, char: Char): Boolean {
        // Typed events carry no key code and an unknown location, as AWT's own typed events do;
        // presses and releases take both from the Compose key.
        val typed = id == AwtKeyEvent.KEY_TYPED
        // Desktop Compose reads some key facts from the AWT event, so one goes along.
        val native = AwtKeyEvent(
            keySource, id, event.timeMillis, awtModifiers(event.modifiers),
            if (typed) AwtKeyEvent.VK_UNDEFINED else key.nativeKeyCode, char,
            if (typed) AwtKeyEvent.KEY_LOCATION_UNKNOWN else key.nativeKeyLocation,
        )
        val codePoint = if (char == AwtKeyEvent.CHAR_UNDEFINED) 0 else char.code
        val modifiers = event.modifiers
        return scene.sendKeyEvent(
            KeyEvent(key, type, codePoint, modifiers.ctrl, modifiers.meta, modifiers.alt, modifiers.shift, native),
        )
    }

    /** Commits [text] into the focused text field; false when none takes input. */
    fun commitText(text: String): Boolean = textInput.edit(listOf(CommitTextCommand(text, 1)))

    /** Shows [text] as the field's composition, or finishes it when null. */
    fun setComposingText(text: ComposingText?): Boolean = textInput.edit(
        listOf(
            if (text == null) FinishComposingTextCommand() else SetComposingTextCommand(text.text, text.cursor),
        ),
    )

    /**
     * Both focus properties read the same flag of the text input.
     */
    val hasTextInputFocus: Boolean get() = textInput.active

    val textInputFocused: Boolean get() = textInput.active

    /**
     * The text input's area, copied field by field; null while it has none.
     */
    val textInputArea: TextInputArea?
        get() = textInput.area?.let { TextInputArea(it.left, it.top, it.right, it.bottom) }

    override fun close() {
        // The finally block cancels the coroutines, unregisters the back input and destroys the
        // lifecycle even when closing the scene or the recomposer throws.
        try {
            scene.close()
            recomposer.close()
        } finally {
            scope.cancel()
            owners.navigationEventDispatcher.removeInput(back)
            owners.setLifecycleState(Lifecycle.State.DESTROYED)
        }
    }

    /**
     * Builds AWT modifier masks, used for the AWT key events and the pointer modifiers alike.
     */
    private fun awtModifiers(modifiers: InputModifiers): Int =
        (if (modifiers.shift) InputEvent.SHIFT_DOWN_MASK else 0) or
            (if (modifiers.ctrl) InputEvent.CTRL_DOWN_MASK else 0) or
            (if (modifiers.alt) InputEvent.ALT_DOWN_MASK else 0) or
            (if (modifiers.meta) InputEvent.META_DOWN_MASK else 0)

    private companion object {
        // AWT key events need a source component; a lightweight one needs no window or display.
        val keySource: Component = object : Component() {}
        // The four results that report no consumed change, whether or not the event reached a
        // pointer input modifier or a movement was consumed.
        val notConsumed = listOf(false, true).flatMap { dispatched ->
            listOf(false, true).map { moved ->
                PointerEventResult(
                    dispatchedToAPointerInputModifier = dispatched,
                    anyMovementConsumed = moved,
                    anyChangeConsumed = false,
                )
            }
        }
    }
}

/** The window a scene believes it is in: the session's viewport, focused while the host says so. */
internal class SceneWindowInfo : WindowInfo {
    /**
     * Snapshot state, so a change of focus or size reaches the composables that read it.
     */
    override var isWindowFocused by mutableStateOf(true)
    override var containerSize by mutableStateOf(IntSize.Zero)
    override var containerDpSize by mutableStateOf(DpSize.Zero)
}
