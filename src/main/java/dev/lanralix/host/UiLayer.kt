/*
 * Drives a Compose session as an overlay on a game surface. The constructor opens the game-state
 * binding and builds the session with that binding, its game thread, the resources and the
 * feedback as composition locals. Each frame takes a clock time and runs tasks posted to the game
 * thread. It then updates the session, bumps the shared layout count, lets the three native-image
 * sources prepare, and records, renders and closes one frame. resize feeds new metrics to the next
 * frame's preparation, and close ends the binding last.
 */
package dev.lanralix.host

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import dev.lanralix.platform.UiThread
import dev.lanralix.platform.Viewport
import dev.lanralix.render.CpuDetail
import dev.lanralix.render.FrameRenderer
import dev.lanralix.render.UiFrameProfiler
import dev.lanralix.ui.LocalUiFeedback
import dev.lanralix.ui.UiFeedback
import dev.lanralix.ui.resources.LocalResources
import dev.lanralix.ui.resources.UiResources
import kotlin.jvm.internal.Ref

/**
 * Hosts one [UiSession] on a game surface: each [frame] prepares the surface's native images,
 * updates and records the session, renders the frame with [renderer] and closes it.
 *
 * Its content sees the game state of [states] (`gameState`, `LocalGameThread`), [resources] and
 * [feedback]. Like the session, a layer lives on the thread that made it.
 */
class UiLayer(
    viewport: Viewport,
    private val renderer: FrameRenderer,
    private val surface: UiLayerSurface = UiLayerSurface(),
    private val states: UiStateBinding = UiStateBinding(),
    resources: UiResources? = null,
    feedback: UiFeedback = object : UiFeedback {},
    thread: UiThread = UiThread.current(),
    content: @Composable () -> Unit,
) : AutoCloseable {
    /** Profiles the steps of each frame when set. */
    var frameProfiler: UiFrameProfiler? = null

    // Gives each frame its time; presented() is called only after a frame was rendered without
    // throwing.
    private val clock = FrameClock()
    // The count of layouts the native-image sources were told about.
    private val layout = Ref.LongRef()
    // resize replaces this, so the next frame's prepare steps see the new viewport.
    private var metrics = ScreenMetrics(viewport)

    /** The layer's session, for input and text. */
    val session: UiSession

    init {
        // Opened before the session exists and ended last in close, so it brackets the session's
        // whole life.
        states.open()
        session = UiSession(viewport, thread = thread) {
            CompositionLocalProvider(
                LocalGameStates provides states,
                LocalGameThread provides states.gameThread,
                LocalResources provides resources,
                LocalUiFeedback provides feedback,
                content = content,
            )
        }
    }

    /** Advances the game-state binding one game tick. */
    fun tick() {
        states.tick()
    }

    fun resize(viewport: Viewport) {
        metrics = ScreenMetrics(viewport)
        session.resize(viewport)
    }

    /** Runs one frame; false when the session had nothing to record. */
    fun frame(): Boolean {
        val time = clock.next()
        // Work posted to the game thread shows in this frame, not only at the next tick.
        states.runTasks()
        ComposeUpdateCpu(this, session, time)()
        // Runs on every frame after the session update, so the count rises by one per frame: the
        // first frame tells each source layout 1, the next layout 2.
        laidOut(layout, surface)
        // Each source prepares even when an earlier one reported a change, and all three flags go
        // to the frame step.
        val itemsChanged = native(PrepareItemsCpu(surface, metrics))
        val tooltipChanged = native(PrepareTooltipsCpu(surface, metrics))
        val drawingsChanged = native(PrepareDrawingsCpu(surface, metrics))
        // A null frame means there was nothing to record: frame returns false, with no render and
        // no presented() on the clock.
        val frame = PrepareFrameCpu(
            itemsChanged, tooltipChanged, drawingsChanged, session, this, time, layout, surface,
        )() ?: return false
        // The recorded frame is closed on both paths; when rendering throws, it is closed before
        // the error propagates.
        try {
            RenderFrameCpu(renderer, frame)()
        } catch (error: Throwable) {
            CloseFrameCpu(frame)()
            throw error
        }
        CloseFrameCpu(frame)()
        clock.presented()
        return true
    }

    /** Tells the native-image sources that the session laid out again, as layout number [layout]. */
    internal fun laidOut(layout: Ref.LongRef, surface: UiLayerSurface) {
        // The same holder is handed to the frame step, so it sees the incremented count too.
        layout.element++
        surface.items.laidOut(layout.element)
        surface.tooltips.laidOut(layout.element)
        surface.drawings.laidOut(layout.element)
    }

    /** Closes the session, the surface's sources and the renderer, and ends the game-state binding. */
    override fun close() {
        // Nested finally blocks end the binding even when closing the session, surface or renderer
        // throws.
        try {
            session.close()
        } finally {
            try {
                surface.close()
                renderer.close()
            } finally {
                states.close()
            }
        }
    }

    // With a profiler the step's time adds up under NATIVE_DRAW; without one the step runs
    // untimed. Its result passes through either way.
    private fun native(step: () -> PreparedContent): PreparedContent =
        frameProfiler?.detail(CpuDetail.NATIVE_DRAW, step) ?: step()
}
