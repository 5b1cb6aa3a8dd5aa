package dev.lanralix.host

import dev.lanralix.platform.Viewport

/** What native-image sources know of the screen a layer draws on. */
data class ScreenMetrics(val viewport: Viewport)
