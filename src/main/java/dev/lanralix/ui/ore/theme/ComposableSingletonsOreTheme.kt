package dev.lanralix.ui.ore.theme

import androidx.compose.runtime.Composable

/**
 * Content that shows [OrePreview].
 */
internal val themePreviewContent: @Composable () -> Unit = {
    OrePreview()
}
