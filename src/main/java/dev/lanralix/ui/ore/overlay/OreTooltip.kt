/*
 * Wraps content in a tooltip that opens on pointer hover or keyboard focus and shows its body in a
 * non-focusable popup beside the anchor. In Delayed mode, a lock timer starts while the pointer
 * rests on the anchor or a keyboard session is active. Once it runs out, the tooltip locks so the
 * pointer can cross into the popup, and a thin bar shows the progress. One TooltipBranch per call
 * holds the open, hover, focus, lock and child-count flags; the effects and event modifiers read
 * and write it. A tooltip placed inside another tooltip's popup registers with its parent through
 * a composition local, which keeps the parent open while the child shows.
 */
package dev.lanralix.ui.ore.overlay

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.onPointerEvent
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import dev.lanralix.ui.ore.display.OreText
import dev.lanralix.ui.ore.layout.OreSurface
import dev.lanralix.ui.ore.theme.OreColors
import dev.lanralix.ui.ore.theme.OreTheme

/**
 * Holds the branch of the nearest enclosing tooltip popup and is null outside any tooltip, so a
 * nested tooltip can find its parent.
 */
private val LocalTooltipBranch = staticCompositionLocalOf<TooltipBranch?> { null }

/**
 * Shows plain text as a caption with a narrower 180dp limit, and is treated as disabled when the
 * text is blank.
 */
@Composable
fun OreTooltip(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    lockDelayMillis: Long = 600L,
    exitDelayMillis: Long = 350L,
    mode: OreTooltipMode = OreTooltipMode.Delayed,
    content: @Composable () -> Unit,
) = OreTooltip(
    tooltip = { OreText(text, style = OreTheme.typography.caption) },
    modifier = modifier,
    enabled = enabled && text.isNotBlank(),
    lockDelayMillis = lockDelayMillis,
    exitDelayMillis = exitDelayMillis,
    maxWidth = 180.dp,
    mode = mode,
    content = content,
)

@Composable
fun OreTooltip(
    tooltip: @Composable ColumnScope.() -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    lockDelayMillis: Long = 600L,
    exitDelayMillis: Long = 350L,
    maxWidth: Dp = 220.dp,
    mode: OreTooltipMode = OreTooltipMode.Delayed,
    content: @Composable () -> Unit,
) {
    // Both delays must fall within 0 to 60 000 ms, which also keeps the later toInt conversion in
    // range; require throws IllegalArgumentException otherwise.
    require(lockDelayMillis in 0L..60_000L)
    require(exitDelayMillis in 0L..60_000L)
    require(maxWidth > 0.dp)
    // The parent is non-null only when this tooltip is composed inside another tooltip's popup
    // content.
    val branch = remember { TooltipBranch() }
    val parent = LocalTooltipBranch.current
    val window = LocalWindowInfo.current
    val density = LocalDensity.current
    val lockProgress = remember { Animatable(0f) }
    // The 3dp gap is rounded to whole pixels and rebuilt whenever density changes.
    val anchorPosition = remember(density) {
        OrePopupPosition(gap = with(density) { 3.dp.roundToPx() })
    }
    val showAllowed = enabled && window.isWindowFocused
    // A keyboard session means the anchor has focus and the most recent interaction came from a
    // key rather than the pointer.
    val keyboardSession = branch.focused && !branch.pointerDriven
    val delayed = mode == OreTooltipMode.Delayed

    // Disabling the tooltip or losing window focus closes any open tooltip.
    LaunchedEffect(showAllowed) {
        if (!showAllowed) branch.close()
    }
    // Any key change restarts this effect and cancels a running animateTo, so leaving the anchor
    // in the middle of the fill stops it before locking.
    LaunchedEffect(branch.open, branch.anchor, keyboardSession, delayed, lockDelayMillis) {
        if (!branch.open || !delayed) {
            lockProgress.snapTo(0f)
            branch.locked = false
            return@LaunchedEffect
        }
        // When already locked or nothing is holding the anchor, the bar keeps its current value.
        if (branch.locked || (!branch.anchor && !keyboardSession)) return@LaunchedEffect
        // The fill always starts from zero and is linear; with 600 ms it reaches 0.5 at 300 ms.
        lockProgress.snapTo(0f)
        lockProgress.animateTo(
            targetValue = 1f,
            animationSpec = tween(lockDelayMillis.toInt(), easing = LinearEasing),
        )
        // Reached only if the animation finishes without being cancelled.
        branch.locked = true
    }
    LaunchedEffect(
        branch.open,
        branch.anchor,
        branch.body,
        keyboardSession,
        branch.children,
        branch.locked,
        delayed,
        exitDelayMillis,
    ) {
        // Instant mode leaves as soon as the anchor is not held. Delayed mode also waits until the
        // pointer is off the popup body and no child tooltip is open.
        val leaving = branch.open &&
            !branch.anchor &&
            !keyboardSession &&
            (!delayed || (!branch.body && branch.children == 0))
        if (!leaving) return@LaunchedEffect
        // A locked tooltip lingers for the exit delay, timed by the frame clock, for example 350
        // ms = 350 000 000 ns. The wait suspends on each frame, so a key change such as
        // re-entering the body cancels it before close.
        if (delayed && branch.locked && exitDelayMillis > 0L) {
            val start = withFrameNanos { it }
            while (withFrameNanos { it } - start < exitDelayMillis * 1_000_000L) Unit
        }
        branch.close()
    }

    // Focus opens the tooltip only outside a pointer-driven session, so a hover session is not
    // taken over by focus.
    val sourceModifier = modifier
        .onFocusChanged {
            branch.focused = it.hasFocus
            if (it.hasFocus && showAllowed && !branch.pointerDriven) branch.open = true
        }
        .onPointerEvent(PointerEventType.Enter) {
            branch.pointerDriven = true
            branch.anchor = true
            if (showAllowed) branch.open = true
        }
        .onPointerEvent(PointerEventType.Exit) {
            branch.anchor = false
            if (!delayed || !branch.locked) branch.close()
        }
        .onPreviewKeyEvent { event ->
            when {
                event.type == KeyEventType.KeyDown && event.key == Key.Escape && branch.open -> {
                    branch.close()
                    true
                }
                event.type == KeyEventType.KeyDown && branch.focused && showAllowed -> {
                    branch.pointerDriven = false
                    branch.open = true
                    false
                }
                else -> false
            }
        }

    Box(modifier = sourceModifier) {
        content()
        if (branch.open && showAllowed) {
            // While the popup is composed, it counts toward the parent's children, which blocks
            // the parent's exit. The count drops again on dispose.
            DisposableEffect(parent, branch) {
                if (parent != null) parent.children = parent.children + 1
                onDispose {
                    if (parent != null) parent.children = parent.children - 1
                }
            }
            // Not focusable, so focus stays on the anchor, and clicks outside do not dismiss it.
            Popup(
                popupPositionProvider = anchorPosition,
                onDismissRequest = branch::close,
                properties = PopupProperties(
                    focusable = false,
                    dismissOnClickOutside = false,
                ),
            ) {
                CompositionLocalProvider(LocalTooltipBranch provides branch) {
                    // The window container size is converted from pixels to dp and caps both the
                    // popup's width and height.
                    val viewport = with(density) {
                        DpSize(window.containerSize.width.toDp(), window.containerSize.height.toDp())
                    }
                    val popupModifier = Modifier
                        .widthIn(max = minOf(maxWidth, viewport.width))
                        .heightIn(max = viewport.height)
                        .onPointerEvent(PointerEventType.Enter) { branch.body = true }
                        .onPointerEvent(PointerEventType.Exit) { branch.body = false }
                        .onPreviewKeyEvent { event ->
                            when {
                                event.type != KeyEventType.KeyDown -> false
                                event.key == Key.Escape -> {
                                    branch.close()
                                    true
                                }
                                // Tab closes the tooltip but is not consumed, so focus traversal
                                // still proceeds.
                                event.key == Key.Tab -> {
                                    branch.close()
                                    false
                                }
                                else -> false
                            }
                        }
                    OreSurface(modifier = popupModifier, color = OreTheme.colors[OreColors.raised]) {
                        Column {
                            // Tooltip content scrolls on its own; the lock progress bar
                            // below stays visible regardless of the scroll position.
                            Column(
                                modifier = Modifier
                                    .weight(1f, fill = false)
                                    .verticalScroll(rememberScrollState())
                                    .padding(6.dp),
                                verticalArrangement = Arrangement.spacedBy(4.dp),
                            ) {
                                tooltip()
                            }
                            // The 1dp track in the edge colour holds a primary-coloured fill whose
                            // width is the lock progress fraction. It is drawn at full width once
                            // locked.
                            if (delayed) {
                                val colors = OreTheme.colors
                                Box(
                                    Modifier
                                        .fillMaxWidth()
                                        .height(1.dp)
                                        .background(colors[OreColors.edge]),
                                ) {
                                    Box(
                                        Modifier
                                            .fillMaxWidth(if (branch.locked) 1f else lockProgress.value)
                                            .height(1.dp)
                                            .background(colors[OreColors.primary]),
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
