package dev.lanralix.forge.drawing

import dev.lanralix.bridge.NativeImageRefresh

/** How a native drawing is redrawn: the bridge's [NativeImageRefresh], as game-side code names it. */
typealias NativeRefresh = NativeImageRefresh

/** The policy the atlas schedules for a drawing; [NativeRefresh.AUTO] is resolved before this. */
fun scheduled(refresh: NativeRefresh): NativeImageRefresh = refresh
