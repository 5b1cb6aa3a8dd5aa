/*
 * Positions a popup at a fixed offset from the anchor's top-left, or just below the anchor when no
 * point is given. It flips the popup above when the window's bottom would cut it off, then clamps
 * the result into the window.
 */
package dev.lanralix.ui.ore.overlay

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupPositionProvider

class OrePopupPosition(
    private val point: IntOffset? = null,
    private val gap: Int = 3,
) : PopupPositionProvider {
    override fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: IntSize,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize,
    ): IntOffset {
        val x = if (point != null) {
            anchorBounds.left + point.x
        } else if (layoutDirection == LayoutDirection.Rtl) {
            anchorBounds.right - popupContentSize.width
        } else {
            anchorBounds.left
        }
        val y = if (point != null) {
            anchorBounds.top + point.y
        } else {
            anchorBounds.bottom + gap
        }
        // This is the position above the anchor: with a point, the popup's bottom edge sits at the
        // point; otherwise it sits gap pixels above the anchor. Example: anchor top 100, bottom
        // 140, popup height 80 and window height 200 give y 143, which overflows, so the result is
        // 17.
        val fallbackY = if (point != null) {
            y - popupContentSize.height
        } else {
            anchorBounds.top - gap - popupContentSize.height
        }
        // Place below when it fits in the window, otherwise above.
        val resolvedY = if (y + popupContentSize.height <= windowSize.height) y else fallbackY
        // coerceAtLeast(0) keeps the range valid when the popup is larger than the window, which
        // pins the popup to 0.
        return IntOffset(
            x = x.coerceIn(0, (windowSize.width - popupContentSize.width).coerceAtLeast(0)),
            y = resolvedY.coerceIn(0, (windowSize.height - popupContentSize.height).coerceAtLeast(0)),
        )
    }
}
