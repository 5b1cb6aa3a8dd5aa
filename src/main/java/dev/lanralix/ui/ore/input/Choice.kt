package dev.lanralix.ui.ore.input

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color

/**
 * Live picker choice with stale-feedback filtering: [confirmed] is the last settled
 * colour and [pending] the trail of colours emitted since, so a late echo of an
 * earlier choice can be told apart from a genuinely new value.
 */
internal class Choice {
    var hsv by mutableStateOf<FloatArray?>(null)
        private set
    private var confirmed: Color = Color.Unspecified
    private var pending: List<Color> = emptyList()

    /** Whether [value] is the confirmed colour or one still pending. */
    fun represents(value: Color) = value == confirmed || value in pending

    /** Records a picked HSV; [next] joins the pending trail unless it equals [value]. */
    fun choose(picked: FloatArray, value: Color, next: Color) {
        // While entries are pending, confirmed keeps the last settled colour rather than each
        // interim value.
        if (pending.isEmpty()) confirmed = value
        hsv = picked
        // Keeps only the 32 newest colours; an echo of an older, dropped one is no longer
        // recognised.
        if (next != value) pending = (pending + next).takeLast(PENDING_CHOICES)
    }

    /** Settles on [value]. A pending colour drops itself and every older entry from the
     * trail; any other colour clears the trail and the picked HSV. */
    fun settle(value: Color) {
        if (value == confirmed) return
        val index = pending.indexOf(value)
        // A colour not in the trail was never emitted here, so the picked HSV no longer describes
        // it.
        if (index < 0) hsv = null
        confirmed = value
        pending = if (index < 0) emptyList() else pending.drop(index + 1)
    }

    private companion object {
        const val PENDING_CHOICES = 32
    }
}
