/*
 * Draws pixel art as filled rectangles on a canvas, scaling the art's 16x16 grid to the canvas
 * size and painting every rectangle in one color, which defaults to the ambient content color. The
 * glyph overload only passes the glyph's art to the main overload.
 */
package dev.lanralix.ui.ore.display

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import dev.lanralix.ui.ore.theme.LocalOreContentColor
import kotlin.math.roundToInt

@Composable
public fun OreIcon(
  art: OrePixelArt,
  modifier: Modifier = Modifier,
  color: Color = LocalOreContentColor.current,
) {
  Canvas(modifier.size(8.dp)) {
    val rects = art.rects
    val width = size.width
    val height = size.height
    var i = 0
    // Each rectangle is stored as four ints (x, y, width, height) on the 16x16 grid;
    // edges are snapped to whole pixels so neighbouring rectangles meet without gaps.
    while (i < rects.size) {
      val cx = rects[i]
      val cy = rects[i + 1]
      val cw = rects[i + 2]
      val ch = rects[i + 3]

      // For example, on a 24 px canvas a rectangle at x 5 with width 3 gives x0 = round(7.5) = 8
      // and x1 = round(12.0) = 12, so it spans 4 px.
      val x0 = (cx * width / 16f).roundToInt()
      val y0 = (cy * height / 16f).roundToInt()
      val x1 = ((cx + cw) * width / 16f).roundToInt()
      val y1 = ((cy + ch) * height / 16f).roundToInt()

      drawRect(
        color = color,
        topLeft = Offset(x0.toFloat(), y0.toFloat()),
        size = Size((x1 - x0).toFloat(), (y1 - y0).toFloat()),
      )
      i += 4
    }
  }
}

@Composable
public fun OreIcon(
  glyph: OreGlyph,
  modifier: Modifier = Modifier,
  color: Color = LocalOreContentColor.current,
) {
  OreIcon(glyph.art, modifier, color)
}
