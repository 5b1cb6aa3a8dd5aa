/*
 * Wires the mod into NeoForge. It installs Skiko's natives first and registers resource packs and
 * menu sync payloads on the mod bus. On the game bus it hooks client ticks, GUI rendering, frame
 * ends and logout, which drive the drawing clock, the HUD layers, deferred frame work and the
 * startup warmup.
 */
package dev.lanralix.forge

import dev.lanralix.forge.drawing.NativeDrawingClock
import dev.lanralix.forge.render.FrameRetirement
import dev.lanralix.forge.resources.BuiltinResources
import dev.lanralix.forge.sync.MenuSyncNetwork
import dev.lanralix.host.internal.UiWarmup
import dev.lanralix.platform.internal.SkikoNatives
import net.neoforged.bus.api.IEventBus
import net.neoforged.fml.common.Mod
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent
import net.neoforged.neoforge.client.event.ClientTickEvent
import net.neoforged.neoforge.client.event.RenderFrameEvent
import net.neoforged.neoforge.client.event.RenderGuiEvent
import net.neoforged.neoforge.common.NeoForge
import net.neoforged.neoforge.event.AddPackFindersEvent
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent

/** The mod's entry, which NeoForge constructs on the client with the mod's event bus. */
@Mod("lanralix")
class LanralixMod(modBus: IEventBus) {
    private val warmup = ClientWarmup()

    init {
        // Skiko's native library must be in place before anything draws.
        SkikoNatives.install()
        modBus.addListener(AddPackFindersEvent::class.java, BuiltinResources::register)
        modBus.addListener(RegisterPayloadHandlersEvent::class.java, MenuSyncNetwork::register)
        // Each client tick advances the native drawing clock before the HUD layers tick.
        NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post::class.java) {
            NativeDrawingClock.advance()
            tickHudLayers()
        }
        NeoForge.EVENT_BUS.addListener(RenderGuiEvent.Post::class.java) { renderHudLayers() }
        // Deferred releases run once per rendered frame, after it ends.
        NeoForge.EVENT_BUS.addListener(RenderFrameEvent.Post::class.java) { FrameRetirement.frameEnded() }
        NeoForge.EVENT_BUS.addListener(ClientPlayerNetworkEvent.LoggingOut::class.java) { closeHudLayers() }
        if (UiWarmup.enabled) {
            // The result is ignored; once every part has finished, advance returns false at once
            // on each later frame.
            NeoForge.EVENT_BUS.addListener(RenderFrameEvent.Post::class.java) { warmup.advance() }
        }
    }
}
