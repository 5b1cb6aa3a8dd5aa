/*
 * Holds a 16x16 grid of on/off cells, parsed from sixteen strings of '#' and '.', and precomputes
 * the filled cells as merged rectangles for drawing. Mirroring and rotation return new instances
 * built from transformed cell arrays, so an instance's cells and rectangles do not change after
 * construction. Equality and hashing compare cell contents, and toString writes the grid back in
 * the parse format.
 */
package dev.lanralix.ui.ore.display

import androidx.compose.runtime.Immutable

@Immutable
public class OrePixelArt
private constructor(
  private val cells: BooleanArray,
) {
  internal val rects: IntArray = merge(cells)

  public constructor(vararg rows: String) : this(parse(rows))

  public fun isFilled(x: Int, y: Int): Boolean {
    require(x in 0 until SIZE && y in 0 until SIZE) { "Cell ($x, $y) is outside the ${SIZE}x$SIZE grid" }
    return cells[y * SIZE + x]
  }

  // Flips left to right: index 18 (row 1, column 2) reads source index 16 + 15 - 2 = 29, which is
  // row 1, column 13.
  public fun mirrored(): OrePixelArt =
    OrePixelArt(BooleanArray(CELLS) { index -> cells[index - index % SIZE + SIZE - 1 - index % SIZE] })

  public fun rotated(quarterTurns: Int = 1): OrePixelArt {
    var turned = cells
    repeat(quarterTurns.mod(4)) {
      val source = turned
      // Each pass reads new cell (x, y) from old cell (y, 15 - x), a quarter turn clockwise;
      // mod(4) maps negative counts such as -1 to 3 passes.
      turned = BooleanArray(CELLS) { index -> source[(SIZE - 1 - index % SIZE) * SIZE + index / SIZE] }
    }
    return OrePixelArt(turned)
  }

  override fun equals(other: Any?): Boolean = other is OrePixelArt && cells.contentEquals(other.cells)

  override fun hashCode(): Int = cells.contentHashCode()

  override fun toString(): String =
    (0 until SIZE).joinToString(separator = "\n") { y ->
      CharArray(SIZE) { x -> if (cells[y * SIZE + x]) '#' else '.' }.concatToString()
    }

  private companion object {
    const val SIZE = 16
    const val CELLS = SIZE * SIZE

    fun parse(rows: Array<out String>): BooleanArray {
      require(rows.size == SIZE && rows.all { it.length == SIZE }) {
        "Pixel art needs 16 rows of 16 characters"
      }
      return BooleanArray(CELLS) { index -> rows[index / SIZE][index % SIZE].let { cell ->
        when (cell) {
          '#' -> true
          '.' -> false
          else -> throw IllegalArgumentException("Pixel art uses '#' and '.', not '$cell'")
        }
      } }
    }

    // Merges filled cells into rectangles: each row's horizontal runs extend a rectangle
    // from the row above with the same start and width, or open a new one.
    // The result is a flat array of (x, y, width, height) quadruples.
    fun merge(cells: BooleanArray): IntArray {
      val rects = ArrayList<IntArray>()
      var openRects = emptyList<IntArray>()

      for (y in 0 until SIZE) {
        val next = ArrayList<IntArray>()
        var x = 0

        while (x < SIZE) {
          if (!cells[y * SIZE + x]) {
            x += 1
            continue
          }

          val start = x

          while (x < SIZE && cells[y * SIZE + x]) {
            x += 1
          }

          val width = x - start
          // A run extends an open rectangle only if it starts in the same column with the same
          // width; a run shifted by one column opens a new rectangle.
          val continued = openRects.firstOrNull { it[0] == start && it[2] == width }

          if (continued != null) {
            continued[3] += 1
            next += continued
          } else {
            val rect = intArrayOf(start, y, width, 1)
            rects += rect
            next += rect
          }
        }

        openRects = next
      }

      return IntArray(rects.size * 4) { index -> rects[index / 4][index % 4] }
    }
  }
}
