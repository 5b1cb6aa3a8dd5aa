/*
 * Saves and restores GL state as one flat IntArray: a GlStateSet holds an ordered list of items,
 * and each item reads its parameters into, and writes them back from, a fixed run of slots.
 * capture and restore walk the list in the same order with the same running offset, so an array
 * must be restored by the set that captured it. The top-level values pair one parameter with the
 * setter that restores it, and pixelStores, switches and stencil build such items. readback is the
 * set readFramebufferImage wraps around its pixel read.
 */
package dev.lanralix.render.gl

import org.lwjgl.opengl.GL33C
import org.lwjgl.opengl.GL33C.*

class GlStateSet(private val items: List<Item>) {
    abstract class Item(val size: Int) {
        /**
         * Must fill exactly size slots starting at at, because restore relies on the same layout.
         */
        abstract fun read(values: IntArray, at: Int)

        abstract fun write(values: IntArray, at: Int)
    }

    // Total slot count; with a DrawBuffer (5) then blendColor (4), the array has 9 slots and
    // blendColor starts at slot 5.
    private val size = items.sumOf(Item::size)

    fun capture(): IntArray {
        val values = IntArray(size)
        var at = 0
        items.forEach { item ->
            item.read(values, at)
            // Advance past this item's slots so the next item starts where this one ended.
            at += item.size
        }
        return values
    }

    fun restore(values: IntArray) {
        var at = 0
        // Uses the same offsets as capture, so an array captured by a different set would be
        // misread.
        items.forEach { item ->
            item.write(values, at)
            at += item.size
        }
    }

    // This set's items come first, so the combined array begins with this set's layout.
    operator fun plus(other: GlStateSet) = GlStateSet(items + other.items)

    companion object {
        // Covers the read framebuffer and the pack buffer and pack parameters that prepareReadback
        // changes.
        val readback = GlStateSet(
            buildList {
                add(readFramebuffer)
                add(packBuffer)
                addAll(pixelStores(GL_PACK_ALIGNMENT, GL_PACK_ROW_LENGTH, GL_PACK_SKIP_PIXELS, GL_PACK_SKIP_ROWS))
            },
        )
    }
}

internal val vertexArray = Value(GL33C.GL_VERTEX_ARRAY_BINDING, GL33C::glBindVertexArray)
internal val program = Value(GL33C.GL_CURRENT_PROGRAM, GL33C::glUseProgram)
internal val arrayBuffer = Value(GL33C.GL_ARRAY_BUFFER_BINDING) {
  GL33C.glBindBuffer(GL33C.GL_ARRAY_BUFFER, it)
}
internal val unpackBuffer = Value(GL33C.GL_PIXEL_UNPACK_BUFFER_BINDING) {
  GL33C.glBindBuffer(GL33C.GL_PIXEL_UNPACK_BUFFER, it)
}
internal val packBuffer = Value(GL33C.GL_PIXEL_PACK_BUFFER_BINDING) {
  GL33C.glBindBuffer(GL33C.GL_PIXEL_PACK_BUFFER, it)
}
internal val drawFramebuffer = Value(GL33C.GL_DRAW_FRAMEBUFFER_BINDING) {
  GL33C.glBindFramebuffer(GL33C.GL_DRAW_FRAMEBUFFER, it)
}
internal val readFramebuffer = Value(GL33C.GL_READ_FRAMEBUFFER_BINDING) {
  GL33C.glBindFramebuffer(GL33C.GL_READ_FRAMEBUFFER, it)
}
internal val renderbuffer = Value(GL33C.GL_RENDERBUFFER_BINDING) {
  GL33C.glBindRenderbuffer(GL33C.GL_RENDERBUFFER, it)
}
internal val viewport = Ints(GL33C.GL_VIEWPORT, 4) {
  GL33C.glViewport(it[0], it[1], it[2], it[3])
}
internal val scissorBox = Ints(GL33C.GL_SCISSOR_BOX, 4) {
  GL33C.glScissor(it[0], it[1], it[2], it[3])
}
internal val polygonMode = Ints(GL33C.GL_POLYGON_MODE, 1) {
  GL33C.glPolygonMode(GL33C.GL_FRONT_AND_BACK, it[0])
}
internal val depthMask = Value(GL33C.GL_DEPTH_WRITEMASK) {
  GL33C.glDepthMask(it != 0)
}
internal val frontFace = Value(GL33C.GL_FRONT_FACE, GL33C::glFrontFace)
internal val lineWidth = Floats(GL33C.GL_LINE_WIDTH, 1) {
  GL33C.glLineWidth(it[0])
}
internal val blendColor = Floats(GL33C.GL_BLEND_COLOR, 4) {
  GL33C.glBlendColor(it[0], it[1], it[2], it[3])
}
internal val clearColor = Floats(GL33C.GL_COLOR_CLEAR_VALUE, 4) {
  GL33C.glClearColor(it[0], it[1], it[2], it[3])
}
internal val clearStencil = Value(GL33C.GL_STENCIL_CLEAR_VALUE, GL33C::glClearStencil)
/**
 * Six slots: the first four feed glBlendFuncSeparate and the last two glBlendEquationSeparate, so
 * the query order must stay in step with the indices below.
 */
internal val blendFunctions = Values(
  intArrayOf(
    GL33C.GL_BLEND_SRC_RGB,
    GL33C.GL_BLEND_DST_RGB,
    GL33C.GL_BLEND_SRC_ALPHA,
    GL33C.GL_BLEND_DST_ALPHA,
    GL33C.GL_BLEND_EQUATION_RGB,
    GL33C.GL_BLEND_EQUATION_ALPHA
  )
) {
  GL33C.glBlendFuncSeparate(it[0], it[1], it[2], it[3])
  GL33C.glBlendEquationSeparate(it[4], it[5])
}

/** Unbinds the pixel-unpack buffer and installs four-byte unpack alignment with row length and
 * skip offsets cleared and byte swapping turned off. */
fun prepareUploads() {
  // With a pixel-unpack buffer bound, upload pointers would be read as offsets into that buffer,
  // hence the unbind first.
  GL33C.glBindBuffer(GL33C.GL_PIXEL_UNPACK_BUFFER, 0)
  GL33C.glPixelStorei(GL33C.GL_UNPACK_ALIGNMENT, 4)
  GL33C.glPixelStorei(GL33C.GL_UNPACK_ROW_LENGTH, 0)
  GL33C.glPixelStorei(GL33C.GL_UNPACK_SKIP_PIXELS, 0)
  GL33C.glPixelStorei(GL33C.GL_UNPACK_SKIP_ROWS, 0)
  GL33C.glPixelStorei(GL33C.GL_UNPACK_SWAP_BYTES, 0)
}

/** Unbinds the pixel-pack buffer and installs the default packing layout: four-byte alignment
 * with all other pack parameters cleared, so readbacks write compact rows starting at offset
 * zero. */
fun prepareReadback() {
  // Likewise, a bound pack buffer would make glReadPixels treat its client buffer argument as an
  // offset.
  GL33C.glBindBuffer(GL33C.GL_PIXEL_PACK_BUFFER, 0)
  GL33C.glPixelStorei(GL33C.GL_PACK_ALIGNMENT, 4)
  GL33C.glPixelStorei(GL33C.GL_PACK_ROW_LENGTH, 0)
  GL33C.glPixelStorei(GL33C.GL_PACK_SKIP_PIXELS, 0)
  GL33C.glPixelStorei(GL33C.GL_PACK_SKIP_ROWS, 0)
}

/**
 * Seven slots for one face; any face other than GL_FRONT reads the back-face queries but still
 * passes face itself to the setters.
 */
internal fun stencil(face: Int) = Values(
  intArrayOf(
    if (face == GL33C.GL_FRONT) {
      GL33C.GL_STENCIL_FUNC
    } else {
      GL33C.GL_STENCIL_BACK_FUNC
    },
    if (face == GL33C.GL_FRONT) {
      GL33C.GL_STENCIL_REF
    } else {
      GL33C.GL_STENCIL_BACK_REF
    },
    if (face == GL33C.GL_FRONT) {
      GL33C.GL_STENCIL_VALUE_MASK
    } else {
      GL33C.GL_STENCIL_BACK_VALUE_MASK
    },
    if (face == GL33C.GL_FRONT) {
      GL33C.GL_STENCIL_WRITEMASK
    } else {
      GL33C.GL_STENCIL_BACK_WRITEMASK
    },
    if (face == GL33C.GL_FRONT) {
      GL33C.GL_STENCIL_FAIL
    } else {
      GL33C.GL_STENCIL_BACK_FAIL
    },
    if (face == GL33C.GL_FRONT) {
      GL33C.GL_STENCIL_PASS_DEPTH_FAIL
    } else {
      GL33C.GL_STENCIL_BACK_PASS_DEPTH_FAIL
    },
    if (face == GL33C.GL_FRONT) {
      GL33C.GL_STENCIL_PASS_DEPTH_PASS
    } else {
      GL33C.GL_STENCIL_BACK_PASS_DEPTH_PASS
    }
  )
) {
  // Slots 0-2 hold the function, reference and value mask, slot 3 the write mask, and slots 4-6
  // the fail, depth-fail and depth-pass ops.
  GL33C.glStencilFuncSeparate(face, it[0], it[1], it[2])
  GL33C.glStencilMaskSeparate(face, it[3])
  GL33C.glStencilOpSeparate(face, it[4], it[5], it[6])
}

/**
 * Each Value restores through glPixelStorei with the same parameter name it was read under.
 */
internal fun pixelStores(vararg names: Int) =
  names.map { name -> Value(name) { GL33C.glPixelStorei(name, it) } }

/**
 * One Switch per capability, in argument order.
 */
internal fun switches(vararg capabilities: Int) = capabilities.map { capability -> Switch(capability) }
