package dev.lanralix.ui.ore.theme

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import dev.lanralix.ui.ore.display.OreText

/**
 * Empty slot content used by [OrePreview].
 */
internal val previewEmptySlot1: @Composable BoxScope.() -> Unit = {
}

/**
 * Empty slot content used by [OrePreview].
 */
internal val previewEmptySlot2: @Composable BoxScope.() -> Unit = {
}

/**
 * Empty slot content used by [OrePreview].
 */
internal val previewEmptySlot3: @Composable BoxScope.() -> Unit = {
}

/**
 * Empty slot content used by [OrePreview].
 */
internal val previewEmptySlot4: @Composable BoxScope.() -> Unit = {
}

/**
 * List item content used by [OrePreview].
 */
internal val previewListItemContent: @Composable RowScope.() -> Unit = {
    OreText("Aa")
}
