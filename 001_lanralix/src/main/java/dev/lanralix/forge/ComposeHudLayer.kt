package dev.lanralix.forge

import java.util.LinkedHashSet

private val openHudLayers = LinkedHashSet<ComposeHudLayer>()

/** Ticks every open HUD layer. */
fun tickHudLayers() {
    // A copy is iterated, so a layer can leave the set mid-loop.
    openHudLayers.toList().forEach { it.tick() }
}

/** Closes every open HUD layer. */
fun closeHudLayers() {
    openHudLayers.toList().forEach { it.close() }
}
