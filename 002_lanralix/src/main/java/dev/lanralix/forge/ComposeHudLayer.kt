package dev.lanralix.forge

// Every HUD layer that is currently open.
internal val openHudLayers = java.util.LinkedHashSet<ComposeHudLayer<*>>()

/** Ticks every open HUD layer, iterating over a copy of [openHudLayers]. */
internal fun tickHudLayers() {
    for (layer in openHudLayers.toList()) layer.tick()
}

/** Closes every open HUD layer, iterating over a copy of [openHudLayers]. */
internal fun closeHudLayers() {
    // The copy lets close() change the set without a ConcurrentModificationException mid-loop.
    for (layer in openHudLayers.toList()) layer.close()
}
