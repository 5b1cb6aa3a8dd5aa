/*
 * Builds, once per GL context, the lists of state items that are saved and restored around
 * different kinds of GL work, each wrapped in a GlStateSet. Limits and extensions are queried in
 * the constructor, so it must run with the context current. They decide how many texture units,
 * draw buffers and window rectangles the skia set covers. The skiaReset list is shared by
 * importImage, releaseImages and skia, while present and copyToTexture are fixed lists.
 */
package dev.lanralix.render.gl

import org.lwjgl.opengl.ARBImaging.GL_COLOR_TABLE
import org.lwjgl.opengl.EXTWindowRectangles.GL_MAX_WINDOW_RECTANGLES_EXT
import org.lwjgl.opengl.GL11.GL_INDEX_LOGIC_OP
import org.lwjgl.opengl.GL11.GL_POINT_SMOOTH
import org.lwjgl.opengl.GL11.GL_POLYGON_STIPPLE
import org.lwjgl.opengl.GL33C.*
import org.lwjgl.opengl.GLCapabilities
import org.lwjgl.opengl.NVConservativeRaster.GL_CONSERVATIVE_RASTERIZATION_NV

class GlScopeStates(capabilities: GLCapabilities) {
    private val samplerObjects = capabilities.OpenGL33 || capabilities.GL_ARB_sampler_objects
    /**
     * Infix and binds tighter than ==, so this is (mask and core bit) == 0: true whenever the
     * core-profile bit is clear.
     */
    private val compatibility = glGetInteger(GL_CONTEXT_PROFILE_MASK) and GL_CONTEXT_CORE_PROFILE_BIT == 0
    /**
     * At most 32 units, even if the context reports more.
     */
    private val skiaUnits = minOf(32, glGetInteger(GL_MAX_TEXTURE_IMAGE_UNITS))
    private val drawBuffers = glGetInteger(GL_MAX_DRAW_BUFFERS)
    /**
     * Zero when the extension is missing, which later drops the WindowRectangles item.
     */
    private val windowRectangles = if (capabilities.GL_EXT_window_rectangles) {
        glGetInteger(GL_MAX_WINDOW_RECTANGLES_EXT)
    } else 0

    private val skiaReset: List<GlStateSet.Item> = buildList {
        addAll(listOf(depthMask, frontFace, lineWidth))
        addAll(pixelStores(GL_UNPACK_ROW_LENGTH, GL_PACK_ROW_LENGTH))
        addAll(
            switches(
                GL_DEPTH_TEST,
                GL_CULL_FACE,
                GL_POLYGON_OFFSET_FILL,
                GL_PROGRAM_POINT_SIZE,
                GL_DITHER,
                GL_MULTISAMPLE,
            ),
        )
        // Extra switches that only matter on compatibility contexts
        if (compatibility) {
            addAll(switches(GL_POINT_SMOOTH, GL_LINE_SMOOTH, GL_POLYGON_SMOOTH, GL_POLYGON_STIPPLE, GL_COLOR_LOGIC_OP))
            addAll(switches(GL_INDEX_LOGIC_OP))
            // GL_COLOR_TABLE is added only when ARB_imaging is present on a compatibility context.
            if (capabilities.GL_ARB_imaging) addAll(switches(GL_COLOR_TABLE))
        }
    }

    /**
     * Covers a texture unit count of 1 and only draw buffer 0, unlike skia, which covers every
     * draw buffer.
     */
    val present: GlStateSet = GlStateSet(
        listOf(
            vertexArray,
            drawFramebuffer,
            program,
            viewport,
            TextureUnits(1, samplerObjects),
            depthMask,
        ) +
            listOf(polygonMode, DrawBuffer(0), blendFunctions) +
            switches(
                GL_DEPTH_TEST,
                GL_STENCIL_TEST,
                GL_SCISSOR_TEST,
                GL_CULL_FACE,
                GL_RASTERIZER_DISCARD,
            ) +
            switches(GL_COLOR_LOGIC_OP, GL_FRAMEBUFFER_SRGB, GL_SAMPLE_ALPHA_TO_COVERAGE, GL_SAMPLE_COVERAGE) +
            switches(GL_SAMPLE_MASK),
    )

    /**
     * Passes false as the second TextureUnits argument, where present and skia pass
     * samplerObjects.
     */
    val copyToTexture: GlStateSet = GlStateSet(
        listOf(vertexArray, readFramebuffer, TextureUnits(1, false)),
    )

    val importImage: GlStateSet = GlStateSet(
        buildList {
            add(vertexArray)
            add(readFramebuffer)
            add(TextureUnits(1, false))
            addAll(skiaReset)
        },
    )

    val releaseImages: GlStateSet = GlStateSet(
        buildList {
            add(vertexArray)
            addAll(skiaReset)
        },
    )

    val skia: GlStateSet = GlStateSet(
        buildList {
            addAll(
                listOf(
                    vertexArray,
                    program,
                    arrayBuffer,
                    unpackBuffer,
                    drawFramebuffer,
                    readFramebuffer,
                    renderbuffer,
                ),
            )
            addAll(
                listOf(
                    viewport,
                    scissorBox,
                    TextureUnits(skiaUnits, samplerObjects),
                    stencil(GL_FRONT),
                    stencil(GL_BACK),
                    blendFunctions,
                    blendColor,
                    polygonMode,
                    clearColor,
                    clearStencil,
                ),
            )
            // One DrawBuffer per buffer the context reports in GL_MAX_DRAW_BUFFERS, each taking
            // five slots.
            for (index in 0 until drawBuffers) add(DrawBuffer(index))
            addAll(switches(GL_STENCIL_TEST, GL_SCISSOR_TEST, GL_FRAMEBUFFER_SRGB))
            addAll(pixelStores(GL_UNPACK_ALIGNMENT, GL_UNPACK_SKIP_PIXELS, GL_UNPACK_SKIP_ROWS, GL_UNPACK_SWAP_BYTES))
            addAll(skiaReset)
            // Conservative rasterization is saved only when the NV extension exists.
            if (capabilities.GL_NV_conservative_raster) addAll(switches(GL_CONSERVATIVE_RASTERIZATION_NV))
            if (windowRectangles > 0) add(WindowRectangles(windowRectangles))
        },
    )
}
