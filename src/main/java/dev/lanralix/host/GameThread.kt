package dev.lanralix.host

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Marshals a widget's event/state work onto the game thread. Posting only schedules it.
 */
fun interface GameThread {
    /**
     * The task runs later on the game thread, so callers must not expect its effects on return.
     */
    fun post(task: Runnable): Boolean
}

/**
 * The game thread, for game event work started from composition.
 * It has no default and must be provided by a LanralixUI host.
 */
val LocalGameThread = staticCompositionLocalOf<GameThread> {
    // A static local with no default, so reading it outside a host throws.
    error("LocalGameThread is provided by a LanralixUI host")
}

/**
 * The binding that [gameState] reads through. It is null outside a LanralixUI host's content.
 */
internal val LocalGameStates = staticCompositionLocalOf<UiStateBinding?> { null }

/**
 * Samples live game state into Compose state. It is valid only in a LanralixUI host's content.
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
