/*
 * Draws a vertical scrollbar from OreScrollbarMetrics, and an overload derives those metrics in
 * whole items from a LazyListState. The drawing overload paints the track, then a thumb sized by
 * resolvedThumbLength and placed by positionFraction. It hands presses and drags to dragThumb with
 * the same length inputs, so the painted thumb and the dragged thumb agree. Scrolling goes back
 * through the metrics' scrollToFraction callback.
 */
package dev.lanralix.ui.ore.scroll

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import dev.lanralix.ui.ore.theme.OreColors
import dev.lanralix.ui.ore.theme.OreTheme
import kotlin.math.roundToInt

/** A vertical scrollbar for a lazy list, measured in items. */
@Composable
fun OreScrollbar(
    state: LazyListState,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    // Reading layoutInfo here makes the bar recompose each time the list lays out anew.
    val layout = state.layoutInfo
    val total = layout.totalItemsCount
    // visibleItemsInfo counts partly visible items as well.
    val visible = layout.visibleItemsInfo.size
    // The first visible index runs from 0 to the count of items that never fit on screen.
    val hidden = (total - visible).coerceAtLeast(0)
    // Example: 50 items with 10 visible leave hidden at 40, and fraction 0.5 scrolls to item 20.
    val scrollTo = remember<suspend (Float) -> Unit>(state, hidden) {
        { fraction -> state.scrollToItem((fraction * hidden).roundToInt()) }
    }
    // Example: 10 of 50 items visible give visibleFraction 0.2, and first visible index 20 over
    // hidden 40 gives position 0.5. An empty list gets a full-length thumb, and with nothing
    // hidden the thumb sits at the top.
    OreScrollbar(
        state = OreScrollbarMetrics(
            visibleFraction = if (total == 0) 1f else visible.toFloat() / total,
            positionFraction = if (hidden == 0) 0f else (state.firstVisibleItemIndex.toFloat() / hidden).coerceIn(0f, 1f),
            canScroll = state.canScrollBackward || state.canScrollForward,
            scrollToFraction = scrollTo,
        ),
        modifier = modifier,
        enabled = enabled,
    )
}

/**
 * A vertical scrollbar drawn from [state]. The thumb is [thumbLength] long, or as long as the visible
 * part of the content, but never shorter than [minimumThumbLength]; pressing the track jumps the thumb
 * to the pointer, and dragging moves it.
 */
@Composable
fun OreScrollbar(
    state: OreScrollbarMetrics,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    thumbLength: Dp? = null,
    minimumThumbLength: Dp = 15.dp,
) {
    val colors = OreTheme.colors
    val scope = rememberCoroutineScope()
    // The gesture loop restarts only on active, requested or minimum, so it reads the visible
    // fraction and the callback through these states to see their current values.
    val visibleFraction = rememberUpdatedState(state.visibleFraction)
    val callback = rememberUpdatedState(state.scrollToFraction)
    val density = LocalDensity.current
    val requested = thumbLength?.let { with(density) { it.toPx() } }
    val minimum = with(density) { minimumThumbLength.toPx() }
    val active = enabled && state.canScroll
    Box(
        modifier
            .width(6.dp)
            .pointerInput(active, requested, minimum) {
                // active includes canScroll, so the loop restarts when scrolling becomes possible
                // or stops; while inactive, no gesture is handled.
                if (active) awaitEachGesture { dragThumb(scope, requested, state.canScroll, minimum, visibleFraction, callback) }
            }
            .drawBehind {
                val stroke = 1.dp.toPx().roundToInt().coerceAtLeast(1).toFloat()
                // The whole box is filled with the edge colour first, and the slot inset by one
                // stroke then covers all but a rim.
                drawRect(colors[OreColors.slotEdge])
                drawRect(colors[OreColors.slot], Offset(stroke, stroke), Size(size.width - 2 * stroke, size.height - 2 * stroke))
                // Without scrolling only the empty track is painted.
                if (!state.canScroll) return@drawBehind
                val length = resolvedThumbLength(requested, state.canScroll, minimum, visibleFraction, size.height)
                // A 100px track with a 20px thumb at position 0.5 puts the thumb's top at 40.
                val top = ((size.height - length) * state.positionFraction).roundToInt().toFloat()
                // The thumb is a small raised block: light bevel on top and left, the face inside.
                val face = if (enabled) colors[OreColors.secondary] else colors[OreColors.disabledEdge]
                drawRect(colors[OreColors.edge], Offset(0f, top), Size(size.width, length))
                drawRect(colors[OreColors.secondaryButtonLightEdge], Offset(stroke, top + stroke), Size(size.width - 2 * stroke, length - 2 * stroke))
                drawRect(face, Offset(2 * stroke, top + 2 * stroke), Size(size.width - 3 * stroke, length - 3 * stroke))
            },
    )
}

/**
 * The thumb's length on a track [trackLength] long: the whole track when nothing scrolls, else the
 * requested length or the visible fraction of the track, at least the minimum.
 */
internal fun resolvedThumbLength(
    requestedThumbLength: Float?,
    scrollable: Boolean,
    minimumThumbLengthPx: Float,
    visibleFraction: State<Float>,
    trackLength: Float,
): Float {
    // Example: a 200px track with 5% visible gives 10px, which is raised to a 15px minimum, and a
    // requested 300px is cut to 200. If the minimum exceeds the track, the track length wins
    // because the upper cap is applied last.
    if (!scrollable) return trackLength
    val length = requestedThumbLength ?: (trackLength * visibleFraction.value)
    return length.coerceAtLeast(minimumThumbLengthPx).coerceAtMost(trackLength)
}
