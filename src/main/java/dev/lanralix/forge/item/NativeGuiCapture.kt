/*
 * Draws item atlas pages with the game's GUI renderer into per-page GL textures and framebuffers.
 * renderPage runs the caller's drawing into a render state, makes or reuses the page's target,
 * clears only the cells of the collected items, and renders them; item placement uses the scale
 * that renderPage set last. copyPage blits a page into a fresh texture, held per page and buffer
 * until pageCopy hands it over. readbackPage reads a page into bytes, and discardPage or close
 * free the GL objects.
 */
package dev.lanralix.forge.item

import dev.lanralix.render.gl.OpenGlDestination
import dev.lanralix.render.gl.OpenGlSkia
import dev.lanralix.render.gl.readFramebufferImage
import net.minecraft.client.Minecraft
import net.minecraft.client.gui.GuiGraphicsExtractor
import net.minecraft.client.gui.render.GuiRenderer
import net.minecraft.client.renderer.state.gui.BlitRenderState
import net.minecraft.client.renderer.state.gui.GuiItemRenderState
import org.jetbrains.skia.Bitmap
import org.joml.Vector2f
import org.lwjgl.opengl.GL33C.*

/**
 * Atlas pages drawn with the game's GUI renderer into GL textures, each of the size it was last
 * drawn at ([width] x [height] for the next), with [buffers] copies that a snapshot can take while
 * the page is drawn again.
 *
 * Used on the render thread, in the game's GL context; the game's GL state is kept around all
 * drawing here.
 */
internal class NativeGuiCapture(
    private var width: Int,
    private var height: Int,
    private val buffers: Int,
) : AutoCloseable {
    private class Target(val texture: Int, val framebuffer: Int, val width: Int, val height: Int)

    private val skia = OpenGlSkia.shared()
    private val pages = HashMap<Int, Target>()
    // Copied textures waiting to be taken, by page and buffer.
    private val copies = HashMap<Pair<Int, Int>, Int>()
    // Scale from GUI units to page pixels, for the page being drawn.
    private var scale = 1f

    /** The size the next page is drawn at; pages of other sizes keep theirs until drawn again. */
    fun resize(width: Int, height: Int) {
        this.width = width
        this.height = height
    }

    /**
     * Clears [cells] of [page] and draws into them what [draw] draws, in GUI units of 16 per cell
     * of [cellWidth] pixels; the page's other cells keep their drawings.
     */
    fun renderPage(page: Int, cells: List<Int>, cellWidth: Int, draw: (GuiGraphicsExtractor) -> Unit) {
        // For example, a cellWidth of 32 gives a scale of 2, so a 16-unit item covers 32 pixels;
        // itemBlitter reads this value.
        scale = cellWidth / 16f
        val state = NativeItemGuiRenderState(cells)
        // The drawing sees the page's size in GUI units: a width of 512 pixels at scale 2 is 256
        // units.
        draw(NativeGuiCaptureRenderIntoGraphics((width / scale).toInt(), (height / scale).toInt(), Minecraft.getInstance(), state))
        // A page drawn before at another size is dropped with its copies and drawn anew.
        val target = pages[page]?.takeIf { it.width == width && it.height == height }
            ?: target(width, height).also { discardPage(page); pages[page] = it }
        skia.isolated(skia.scopes.skia, null, null) {
            glBindFramebuffer(GL_FRAMEBUFFER, target.framebuffer)
            glViewport(0, 0, width, height)
            glEnable(GL_SCISSOR_TEST)
            glClearColor(0f, 0f, 0f, 0f)
            for (item in state.items()) {
                // The clear rectangle comes from the same placement the renderer draws with: an
                // item at 16,0 under an identity pose at scale 2 covers 32,0 to 64,32, and only
                // that area is wiped.
                val cell = itemBlitter(0, emptySet())(item)
                // GL scissor rectangles count y from the bottom, so the top-down cell is flipped:
                // with a height of 256 and a cell from y 32 to 64, the scissor starts at 192 and
                // is 32 high.
                glScissor(cell.x0(), height - cell.y1(), cell.x1() - cell.x0(), cell.y1() - cell.y0())
                glClear(GL_COLOR_BUFFER_BIT)
            }
            glDisable(GL_SCISSOR_TEST)
            GuiRenderer(state).render(NativeGuiCaptureItemBlitterReference(this))
        }
    }

    /**
     * Where the game's GUI renderer puts an item's drawing: its 16-unit square under its pose,
     * in page pixels.
     */
    fun itemBlitter(index: Int, sourcePassId: Set<Any?>): (GuiItemRenderState) -> BlitRenderState = { item ->
        val corner = item.pose().transformPosition(Vector2f(item.x().toFloat(), item.y().toFloat()))
        val x = Math.round(corner.x * scale)
        val y = Math.round(corner.y * scale)
        val size = Math.round(16 * scale)
        BlitRenderState(x, y, x + size, y + size)
    }

    /** Reads [page] back into RGBA pixels, top row first, and hands them to [done]. */
    fun readbackPage(page: Int, done: (ByteArray, Int, Int) -> Unit) {
        // A page that was never drawn gives no callback at all.
        val target = pages[page] ?: return
        readFramebufferImage(OpenGlDestination(target.framebuffer, target.width, target.height)).use { image ->
            done(checkNotNull(Bitmap.makeFromImage(image).readPixels()), target.width, target.height)
        }
    }

    /** Copies [page] into a new texture for [buffer], which [pageCopy] hands over. */
    fun copyPage(page: Int, buffer: Int) {
        // A buffer outside 0 until buffers throws IllegalArgumentException.
        require(buffer in 0 until buffers)
        val source = pages[page] ?: return
        val copy = target(source.width, source.height)
        skia.isolated(skia.scopes.skia, null, null) {
            glBindFramebuffer(GL_READ_FRAMEBUFFER, source.framebuffer)
            glBindFramebuffer(GL_DRAW_FRAMEBUFFER, copy.framebuffer)
            glBlitFramebuffer(0, 0, source.width, source.height, 0, 0, source.width, source.height, GL_COLOR_BUFFER_BIT, GL_NEAREST)
        }
        // Only the copy's texture is kept; its framebuffer served just this blit.
        glDeleteFramebuffers(copy.framebuffer)
        // An earlier copy for the same page and buffer that nobody took is replaced and deleted.
        copies.put(page to buffer, copy.texture)?.let(::glDeleteTextures)
    }

    /** The texture [page] is drawn into. */
    fun pageTexture(page: Int): Int = checkNotNull(pages[page]).texture

    /** Hands over the copy of [page] made for [buffer]; whoever takes it deletes it. */
    fun pageCopy(page: Int, buffer: Int): Int = checkNotNull(copies.remove(page to buffer))

    /** Frees [page] and its copies. */
    fun discardPage(page: Int) {
        pages.remove(page)?.let(::delete)
        // Matching keys are collected into a list first, so the map is not changed while its key
        // set is walked.
        copies.keys.filter { it.first == page }.forEach { copies.remove(it)?.let(::glDeleteTextures) }
    }

    override fun close() {
        pages.values.forEach(::delete)
        copies.values.forEach(::glDeleteTextures)
        pages.clear()
        copies.clear()
    }

    // Allocates RGBA8 storage with no initial data and nearest filtering, attaches it to a new
    // framebuffer, and clears it to transparent black.
    private fun target(width: Int, height: Int): Target = skia.isolated(skia.scopes.skia, null, null) {
        val texture = glGenTextures()
        glBindTexture(GL_TEXTURE_2D, texture)
        glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA8, width, height, 0, GL_RGBA, GL_UNSIGNED_BYTE, 0L)
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST)
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_NEAREST)
        val framebuffer = glGenFramebuffers()
        glBindFramebuffer(GL_FRAMEBUFFER, framebuffer)
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, texture, 0)
        glClearColor(0f, 0f, 0f, 0f)
        glClear(GL_COLOR_BUFFER_BIT)
        Target(texture, framebuffer, width, height)
    }

    private fun delete(target: Target) {
        glDeleteFramebuffers(target.framebuffer)
        glDeleteTextures(target.texture)
    }
}
