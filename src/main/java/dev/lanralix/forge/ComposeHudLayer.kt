package dev.lanralix.forge

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import dev.lanralix.bridge.NativeImageMailbox
import dev.lanralix.forge.item.ItemIcon
import dev.lanralix.forge.item.LocalItemIcons
import dev.lanralix.forge.item.NativeItemAtlas
import dev.lanralix.forge.item.NativeItemOptions
import dev.lanralix.forge.render.NativeSnapshots
import dev.lanralix.forge.resources.MinecraftResources
import dev.lanralix.host.UiLayer
import dev.lanralix.host.UiLayerSurface
import dev.lanralix.host.gameState
import dev.lanralix.platform.Viewport
import dev.lanralix.render.gl.OpenGlDestination
import dev.lanralix.render.gl.OpenGlFrameRenderer
import java.util.LinkedHashSet
import net.minecraft.client.Minecraft

// Every HUD layer that is currently open.
internal val openHudLayers = LinkedHashSet<ComposeHudLayer<*>>()

/** Ticks every open HUD layer, iterating over a copy of [openHudLayers]. */
fun tickHudLayers() {
    // A copy is iterated, so a layer can leave the set mid-loop.
    openHudLayers.toList().forEach { it.tick() }
}

/** Closes every open HUD layer, iterating over a copy of [openHudLayers]. */
fun closeHudLayers() {
    // The copy lets close() change the set without a ConcurrentModificationException mid-loop.
    openHudLayers.toList().forEach { it.close() }
}

/** Draws every open HUD layer over the game's HUD, into its main render target. */
fun renderHudLayers() {
    openHudLayers.toList().forEach { it.render() }
}

/**
 * A [UiLayer] shown over the game's HUD from its creation until [close]. Its content is handed
 * what [sample] reads from the game, sampled again every game tick, and shows item icons through
 * [LocalItemIcons] from the layer's item atlas.
 *
 * Made, ticked and drawn on the client thread, with the game's GL context current.
 */
class ComposeHudLayer<T>(
    private val sample: () -> T,
    private val content: @Composable (T) -> Unit,
) : AutoCloseable {
    private var viewport = screen()
    private val renderer = OpenGlFrameRenderer(target())
    private val items = NativeImageMailbox<ItemIcon> { it.id }
    private val layer = UiLayer(
        viewport,
        renderer,
        UiLayerSurface(items = NativeItemAtlas(items, NativeItemOptions(256, 16, null), NativeSnapshots(renderer))),
        resources = MinecraftResources.resources,
        thread = ClientThread,
    ) {
        CompositionLocalProvider(LocalItemIcons provides items) {
            content(gameState { sample() }.value)
        }
    }

    init {
        openHudLayers += this
    }

    /** Ticks the layer's game-state binding. */
    fun tick() {
        layer.tick()
    }

    internal fun render() {
        val screen = screen()
        // The window changed size: the layer lays out again and draws into the new target.
        if (screen != viewport) {
            viewport = screen
            layer.resize(screen)
            renderer.destination = target()
        }
        layer.frame()
    }

    /** Closes the layer and leaves the open set; closing again does nothing. */
    override fun close() {
        if (openHudLayers.remove(this)) layer.close()
    }

    private fun screen(): Viewport {
        val window = Minecraft.getInstance().window
        return Viewport(window.width, window.height, window.guiScale.toFloat())
    }

    private fun target(): OpenGlDestination {
        val target = Minecraft.getInstance().mainRenderTarget
        return OpenGlDestination(target.frameBufferId, target.width, target.height)
    }
}
