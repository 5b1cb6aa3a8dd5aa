/*
 * Reads an integer OpenGL state into a slice of a shared array, and writes such a slice back
 * through the given setter.
 */
package dev.lanralix.render.gl

import org.lwjgl.opengl.GL33C

internal class Ints(
  private val name: Int,
  size: Int,
  private val set: (IntArray) -> Unit
) : GlStateSet.Item(size) {
  override fun read(values: IntArray, at: Int) {
    // Only the first size values are copied into values, starting at index at.
    val read = IntArray(4)
    GL33C.glGetIntegerv(name, read)
    read.copyInto(values, at, 0, size)
  }

  /**
   * The setter gets its own copy of the slice.
   */
  override fun write(values: IntArray, at: Int) {
    set(values.copyOfRange(at, at + size))
  }
}
