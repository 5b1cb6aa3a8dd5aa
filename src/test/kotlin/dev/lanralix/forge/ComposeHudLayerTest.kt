/*
 * Runs ComposeHudLayer against one real Minecraft window that is shared by the whole class. The
 * first test checks that a layer shows its sampled game value when rendered, samples again after
 * tickHudLayers, and drops out of openHudLayers on close. The second composes two item icons of
 * different sizes through the layer's LocalItemIcons mailbox, renders a few frames and reads the
 * framebuffer back. The read pixels are compared with the placeholder colour of each item.
 */
package dev.lanralix.forge

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import dev.lanralix.bridge.NativeImageAtlas
import dev.lanralix.bridge.NativeImageContent
import dev.lanralix.forge.item.ItemIcon
import dev.lanralix.forge.item.LocalItemIcons
import dev.lanralix.render.gl.OpenGlDestination
import dev.lanralix.render.gl.OpenGlSkia
import dev.lanralix.render.gl.readFramebufferImage
import java.awt.Color
import java.nio.file.Path
import net.minecraft.client.Minecraft
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import org.jetbrains.skia.Bitmap
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir

/**
 * A per-class lifecycle lets start and stop be instance methods that share the minecraft field.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class ComposeHudLayerTest {
    private lateinit var minecraft: Minecraft

    @BeforeAll
    fun start(@TempDir game: Path) {
        minecraft = Minecraft(game.toFile())
        // A 64 by 64 window; every pixel checked below lies inside it.
        minecraft.createWindow(64, 64, 1.0)
    }

    @AfterAll
    fun stop() {
        // Teardown runs in this order: layers a failing test left open, then the shared OpenGlSkia
        // if one exists, then the game.
        closeHudLayers()
        OpenGlSkia.sharedOrNull()?.shutDown()
        minecraft.stop()
    }

    @Test
    fun `a HUD layer samples the game each tick and leaves the open set on close`() {
        var game = 1
        var shown = 0
        // The first lambda samples the game; the second receives the sampled value when the layer
        // composes.
        val layer = ComposeHudLayer({ game }) { shown = it }
        renderHudLayers()
        // The first render already shows 1, so no tick is needed before the first value appears.
        assertEquals(1, shown)
        game = 2
        // The tick samples 2, and only the render after it shows the new value.
        tickHudLayers()
        renderHudLayers()
        assertEquals(2, shown)
        layer.close()
        assertFalse(layer in openHudLayers)
    }

    @Test
    fun `item icons of two sizes reach the framebuffer through the layer's atlas`() {
        // An empty stack has nothing to snapshot and is refused.
        assertThrows<IllegalArgumentException> { ItemIcon.snapshot(ItemStack.EMPTY) }
        val diamond = Item("minecraft:diamond", 64)
        val log = Item("minecraft:oak_log", 64)
        ComposeHudLayer({}) {
            Row {
                // Each size has its own atlas page, both drawn through the atlas's one capture.
                for ((item, size) in listOf(diamond to 16.dp, log to 28.dp)) {
                    // remember keeps one snapshot per icon across recompositions.
                    val icon = remember { ItemIcon.snapshot(ItemStack(item, 1)) }
                    // The layer provides the icon mailbox, and the !! fails at once if it does
                    // not.
                    NativeImageContent(icon, icon.description, LocalItemIcons.current!!, Modifier.size(size)) {
                        NativeImageAtlas.Size(it.width, it.height)
                    }
                }
            }
        }.use {
            // The pages are drawn in one frame and shown from the next.
            repeat(3) {
                // Each frame starts from opaque black, so pixels outside both icons read
                // 0xFF000000.
                minecraft.mainRenderTarget.clear(0f, 0f, 0f, 1f)
                renderHudLayers()
            }
        }
        // The framebuffer keeps the last rendered frame after the layer is closed.
        val target = minecraft.mainRenderTarget
        val pixels = Bitmap.makeFromImage(readFramebufferImage(OpenGlDestination(target.frameBufferId, target.width, target.height)))
        // The stand-in renderer's colour for each item.
        fun placeholder(item: Item) = Color.HSBtoRGB((item.toString().hashCode() and 0xffff) / 65536f, 0.75f, 0.9f)
        // At scale 1.0 the diamond covers 0..16, so (8, 8) is its centre. The log spans x 16..44
        // and y 0..28, so (30, 14) is its centre. (48, 48) lies below both icons.
        assertEquals(placeholder(diamond), pixels.getColor(8, 8))
        assertEquals(placeholder(log), pixels.getColor(30, 14))
        assertEquals(0xFF000000.toInt(), pixels.getColor(48, 48))
    }
}
