/*
 * Converts an integer scroll position and maximum into the fractional metrics passed to
 * OreScrollbar, and converts dragged fractions back into integer positions for onPositionChange.
 * Position is clamped to [0, maximum] and divided by the maximum. The visible fraction is clamped
 * to [0, 1].
 */
package dev.lanralix.ui.ore.scroll

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun OreScrollTrack(
    position: Int,
    maximum: Int,
    visibleFraction: Float,
    onPositionChange: (Int) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    thumbLength: Dp? = null,
    minimumThumbLength: Dp = 15.dp,
) {
    // NaN or infinite input fails here with IllegalArgumentException, because the later coerceIn
    // would let NaN through unchanged.
    require(visibleFraction.isFinite()) { "visibleFraction must be finite" }
    // Holding the lambda in State lets the remembered dragCallback always call the newest
    // onPositionChange without being rebuilt.
    val callback = rememberUpdatedState(onPositionChange)
    val maximumPosition = maximum.coerceAtLeast(0)
    val visible = visibleFraction.coerceIn(0f, 1f)
    // For example, position 30 with maximum 120 gives 0.25. A maximum of zero yields 0 instead of
    // dividing by zero.
    val value = if (maximumPosition == 0) 0f else position.coerceIn(0, maximumPosition).toFloat() / maximumPosition
    // Scrolling is off when there is no range or the whole content is visible.
    val scrollable = maximumPosition > 0 && visible < 1f
    // Maps a drag fraction in [0, 1] back to an integer position.
    val dragCallback = remember<suspend (Float) -> Unit>(callback, maximumPosition) { { fraction: Float -> callback.value((fraction * maximumPosition).toInt().coerceIn(0, maximumPosition)) } }
    OreScrollbar(
        state = OreScrollbarMetrics(visibleFraction = visible, positionFraction = value, canScroll = scrollable, scrollToFraction = dragCallback),
        modifier = modifier,
        enabled = enabled,
        thumbLength = thumbLength,
        minimumThumbLength = minimumThumbLength,
    )
}
