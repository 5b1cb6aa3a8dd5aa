package dev.lanralix.host

import androidx.compose.animation.core.MutableTransitionState

/** Tracks the visibility transitions of a hosted screen's animated children. */
internal class ScreenPresence {
    /**
     * A set, so adding a state twice tracks it once and one remove drops it.
     */
    private val transitions = linkedSetOf<MutableTransitionState<Boolean>>()
    private var visible = true
    var animated = false
        private set

    var exited = false
        private set

    /** A new state starts hidden and targets the current visibility. */
    fun newState() = MutableTransitionState(false).apply { targetState = visible }

    fun add(state: MutableTransitionState<Boolean>) {
        transitions += state
        animated = true
        update()
    }

    fun remove(state: MutableTransitionState<Boolean>) {
        transitions -= state
        // Cleared only when no transitions remain.
        animated = transitions.isNotEmpty()
        update()
    }

    /** Targets every tracked transition to hidden. */
    fun hide() {
        visible = false
        for (state in transitions) state.targetState = false
        update()
    }

    fun update() {
        // After hide(), exited needs every transition hidden and idle. With none tracked, all() on
        // an empty set is true, so it exits at once.
        exited = !visible && transitions.all { state -> !state.currentState && state.isIdle }
    }
}
