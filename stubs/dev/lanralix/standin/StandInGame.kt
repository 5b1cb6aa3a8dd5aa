// The stand-in game's launcher: it does the game's part for the mod and no more.
package dev.lanralix.standin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import dev.lanralix.bridge.NativeImageAtlas
import dev.lanralix.bridge.NativeImageContent
import dev.lanralix.forge.ComposeHudLayer
import dev.lanralix.forge.LanralixMod
import dev.lanralix.forge.item.ItemIcon
import dev.lanralix.forge.item.LocalItemIcons
import dev.lanralix.render.gl.OpenGlDestination
import dev.lanralix.render.gl.readFramebufferImage
import dev.lanralix.ui.ore.inventory.OreSlot
import dev.lanralix.ui.ore.theme.OrePreview
import dev.lanralix.ui.ore.theme.OreTheme
import java.io.File
import net.minecraft.client.Minecraft
import net.minecraft.server.packs.PackType
import net.minecraft.server.packs.repository.Pack
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.neoforged.bus.api.IEventBus
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent
import net.neoforged.neoforge.client.event.ClientTickEvent
import net.neoforged.neoforge.client.event.RenderFrameEvent
import net.neoforged.neoforge.client.event.RenderGuiEvent
import net.neoforged.neoforge.common.NeoForge
import net.neoforged.neoforge.event.AddPackFindersEvent
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent
import org.jetbrains.skia.EncodedImageFormat

/**
 * Starts the client in the game folder `args[0]`, constructs the mod, fires the events NeoForge
 * fires, opens a HUD layer as a mod using LanralixUI would (`args[2]`: `preview`, the Ore
 * preview, or `items`, two item icons in slots), runs 60 frames (a client tick every third),
 * writes the framebuffer to the PNG `args[1]` and leaves the world.
 */
fun main(args: Array<String>) {
    val minecraft = Minecraft(File(args[0]).apply { mkdirs() })
    minecraft.createWindow(640, 480, 2.0)
    val modBus = IEventBus.create()
    LanralixMod(modBus)
    val packs = mutableListOf<Pack>()
    // Finders are gathered for every pack type, but only the client resource sources are asked for
    // packs; the game also loads data packs for its server.
    for (type in PackType.entries) {
        val sources = modBus.post(AddPackFindersEvent(type)).sources()
        if (type == PackType.CLIENT_RESOURCES) sources.forEach { it.loadPacks(packs::add) }
    }
    minecraft.resourceManager.reload(packs.flatMap { it.open().toList() })
    modBus.post(RegisterPayloadHandlersEvent())

    if (args.getOrNull(2) == "items") {
        ComposeHudLayer({}) { OreTheme { ItemSlots() } }
    } else {
        ComposeHudLayer({}) { OreTheme { OrePreview() } }
    }
    val target = minecraft.mainRenderTarget
    repeat(60) { frame ->
        minecraft.runAllTasks()
        // A client tick comes every third frame here, whereas the game ticks 20 times a second
        // whatever its frame rate.
        if (frame % 3 == 0) NeoForge.EVENT_BUS.post(ClientTickEvent.Post())
        // The world, drawn before the HUD.
        target.clear(0.36f, 0.55f, 0.82f, 1f)
        NeoForge.EVENT_BUS.post(RenderGuiEvent.Post())
        NeoForge.EVENT_BUS.post(RenderFrameEvent.Post())
    }
    val image = readFramebufferImage(OpenGlDestination(target.frameBufferId, target.width, target.height))
    File(args[1]).writeBytes(checkNotNull(image.encodeToData(EncodedImageFormat.PNG)).bytes)
    // No LoggingIn event is posted before this, unlike a game that joins a world.
    NeoForge.EVENT_BUS.post(ClientPlayerNetworkEvent.LoggingOut())
    minecraft.stop()
}

/** Two item stacks shown as icons, each in a slot. */
@Composable
private fun ItemSlots() {
    val items = checkNotNull(LocalItemIcons.current)
    val icons = remember {
        listOf(ItemStack(Item("minecraft:diamond", 64), 3), ItemStack(Item("minecraft:oak_log", 64), 12)).map(ItemIcon::snapshot)
    }
    Row(Modifier.padding(8.dp), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
        for (icon in icons) {
            OreSlot {
                NativeImageContent(icon, icon.description, items, Modifier.size(16.dp)) { NativeImageAtlas.Size(it.width, it.height) }
            }
        }
    }
}
