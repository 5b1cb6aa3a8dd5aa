/*
 * Runs UiLayer and OpenGlFrameRenderer against a real GL context. The context comes from Window,
 * and the target framebuffer comes from RenderTarget. The PER_CLASS lifecycle lets the non-static
 * BeforeAll and AfterAll methods create one context and target for every test and tear them down
 * once. The tests check that GlScopeStates capture and restore GL state, that a frame draws into
 * the framebuffer and puts the state back, that the shared Skia context is one per GL context, and
 * how gameState samples game values.
 */
package dev.lanralix.render.gl

import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.mojang.blaze3d.pipeline.RenderTarget
import com.mojang.blaze3d.platform.Window
import dev.lanralix.host.LocalGameThread
import dev.lanralix.host.UiLayer
import dev.lanralix.host.gameState
import dev.lanralix.host.GameThread
import dev.lanralix.platform.Viewport
import dev.lanralix.ui.ore.layout.OreSurface
import dev.lanralix.ui.ore.theme.OreColors
import dev.lanralix.ui.ore.theme.OreTheme
import androidx.compose.ui.graphics.toArgb
import org.jetbrains.skia.Bitmap
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotSame
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import org.junit.jupiter.api.assertThrows
import org.lwjgl.opengl.GL
import org.lwjgl.opengl.GL33C.*

@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class OpenGlLayerTest {
    private lateinit var window: Window
    private lateinit var target: RenderTarget
    // A getter, so each use builds a fresh OpenGlDestination from the target's current id and
    // size.
    private val destination get() = OpenGlDestination(target.frameBufferId, target.width, target.height)

    @BeforeAll
    fun context() {
        window = Window(64, 64, 1.0)
        target = RenderTarget(64, 64)
    }

    @AfterAll
    fun release() {
        // Skia is shut down while the GL context still exists, before the buffers and window go.
        // sharedOrNull avoids creating a context only to shut it down.
        OpenGlSkia.sharedOrNull()?.shutDown()
        target.destroyBuffers()
        window.close()
    }

    @Test
    fun `a captured state comes back after it was changed`() {
        val states = GlScopeStates(GL.getCapabilities())
        glViewport(1, 2, 30, 40)
        glEnable(GL_BLEND)
        val texture = glGenTextures()
        glBindTexture(GL_TEXTURE_2D, texture)
        // The state is captured with viewport 1,2,30,40, blend on and the texture bound. The
        // restore must undo all four later changes, including turning off the scissor test, which
        // was off at capture time.
        val saved = states.skia.capture()
        glViewport(0, 0, 8, 8)
        glDisable(GL_BLEND)
        glBindTexture(GL_TEXTURE_2D, 0)
        glEnable(GL_SCISSOR_TEST)
        states.skia.restore(saved)
        assertArrayEquals(intArrayOf(1, 2, 30, 40), IntArray(4).also { glGetIntegerv(GL_VIEWPORT, it) })
        assertTrue(glIsEnabled(GL_BLEND))
        assertFalse(glIsEnabled(GL_SCISSOR_TEST))
        assertEquals(texture, glGetInteger(GL_TEXTURE_BINDING_2D))
        // Deletes the texture and disables blend so that later tests start from the default state.
        glDeleteTextures(texture)
        glDisable(GL_BLEND)
    }

    @Test
    fun `a layer frame draws into the framebuffer and leaves the GL state as it was`() {
        target.clear(0f, 0f, 0f, 1f)
        UiLayer(Viewport(64, 64), OpenGlFrameRenderer(destination)) {
            OreTheme { OreSurface(Modifier.size(32.dp)) {} }
        }.use { layer ->
            glViewport(3, 4, 5, 6)
            glEnable(GL_BLEND)
            // The viewport and blend were set to values other than the defaults, so equal captures
            // show that frame() restores the caller's state rather than resetting it.
            val before = GlScopeStates(GL.getCapabilities()).skia.capture()
            assertTrue(layer.frame())
            assertArrayEquals(before, GlScopeStates(GL.getCapabilities()).skia.capture())
            glDisable(GL_BLEND)
        }
        val pixels = Bitmap.makeFromImage(readFramebufferImage(destination))
        // Top left holds the Ore surface, the rest the game's black.
        assertEquals(OreColors.defaults[OreColors.panel].toArgb(), pixels.getColor(16, 16))
        assertEquals(0xFF000000.toInt(), pixels.getColor(48, 48))
    }

    @Test
    fun `one Skia context per GL context, not shut down while a renderer draws`() {
        val skia = OpenGlSkia.shared()
        assertSame(skia, OpenGlSkia.shared())
        val renderer = OpenGlFrameRenderer(destination, skia)
        // The shutdown is refused while a renderer still uses the context.
        assertThrows<IllegalStateException> { skia.shutDown() }
        renderer.close()
        assertEquals(0, skia.shutDown())
        // After a shutdown, shared() builds a new context instead of returning the old one.
        assertNotSame(skia, OpenGlSkia.shared())
    }

    @Test
    fun `game state follows its ticks, and at once after a game-thread task`() {
        var game = 1
        var shown = 0
        lateinit var thread: GameThread
        val layer = UiLayer(Viewport(64, 64), OpenGlFrameRenderer(destination)) {
            thread = LocalGameThread.current
            shown = gameState(intervalTicks = 3) { game }.value
        }
        layer.frame()
        assertEquals(1, shown)
        game = 2
        layer.tick()
        layer.tick()
        layer.frame()
        assertEquals(1, shown)
        layer.tick()
        layer.frame()
        assertEquals(2, shown)
        game = 3
        assertTrue(thread.post { game = 4 })
        layer.frame()
        assertEquals(4, shown)
        layer.close()
        assertFalse(thread.post { game = 5 })
        assertEquals(4, game)
    }
}
