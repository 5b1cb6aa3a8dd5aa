package dev.lanralix.ui

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * What a host does when a control acts, such as playing a sound. Each call does nothing unless the
 * host's implementation overrides it.
 */
interface UiFeedback {
    /** A control ran its action: a press, a toggle or a selection. */
    fun activate() {}

    /** A menu item was clicked; called before the item's action runs. */
    fun click() {}
}

/** The host's feedback. Outside a host it does nothing. */
val LocalUiFeedback: ProvidableCompositionLocal<UiFeedback> = staticCompositionLocalOf { object : UiFeedback {} }
