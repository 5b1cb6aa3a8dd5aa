@file:JvmName("UiResourcesKt")

package dev.lanralix.ui.resources

import androidx.compose.runtime.staticCompositionLocalOf

/** Editor resources available for composition. */
val LocalResources = staticCompositionLocalOf<UiResources?> { null }
