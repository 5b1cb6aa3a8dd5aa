@file:JvmName("GameThreadKt")

package dev.lanralix.host

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * The foreground loop/controller handle for game event work started from composition.
 * It has no default and must be provided by a LanralixUI host.
 */
val LocalGameThread = staticCompositionLocalOf<GameThread> {
    // A static local with no default, so reading it outside a host throws.
    error("LocalGameThread is provided by a LanralixUI host")
}

/**
 * Reads live state through [gameState]. It is null outside a LanralixUI host's content.
 */
internal val LocalGameStates = staticCompositionLocalOf<UiStateBinding?> { null }

/**
 * Samples live loop state into compose state. It is valid only in a LanralixUI host's content.
 */
@Composable
fun <T> gameState(intervalTicks: Int = 1, vararg keys: Any, read: () -> T): State<T> {
    // A null binding means the caller is outside a host's content. That fails loudly instead of
    // returning a default.
    val states = LocalGameStates.current
        ?: error("gameState is only available in a LanralixUI host's content")
    // The spread passes each key on separately rather than as one array element.
    return states.gameState(intervalTicks, *keys, read = read)
}
