package dev.lanralix.bridge

import androidx.navigationevent.NavigationEventInput

/**
 * Back input driven by the session.
 *
 * - `hasEnabledHandlers` is tracked from the navigation event dispatcher.
 * - [back] dispatches back and returns whether anything could handle it.
 */
internal class SessionBackInput : NavigationEventInput() {
    private var enabled = false

    override fun onHasEnabledHandlersChanged(hasEnabledHandlers: Boolean) {
        // The dispatcher pushes this value, so back() never has to query it.
        enabled = hasEnabledHandlers
    }

    /** Delivers one back gesture if anything will handle it; `false` means there was nothing to go back to. */
    fun back(): Boolean {
        // With no enabled handler nothing is dispatched, and the caller learns the back went
        // unhandled.
        if (!enabled) return false
        dispatchOnBackCompleted()
        return true
    }
}
