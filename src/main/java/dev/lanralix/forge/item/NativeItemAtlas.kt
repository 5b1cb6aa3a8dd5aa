/*
 * Renders item icons into pages of a shared bitmap atlas and hands the resulting regions to a
 * mailbox for drawing. Each frame, laidOut feeds the mailbox's active requests to the atlas, and
 * prepare lets the atlas lay out its pages and draw them. The atlas calls back into Pages to
 * render cells, take snapshots, release images and publish regions. A page leaves the GPU in one
 * of three ways: with no snapshots, through a pixel readback tracked by per-page request numbers;
 * with non-immediate snapshots, through a copy into a buffer; with immediate snapshots, as the
 * page texture itself.
 */
package dev.lanralix.forge.item

import com.mojang.blaze3d.systems.RenderSystem

import dev.lanralix.bridge.NativeImageAtlas
import dev.lanralix.bridge.NativeImageMailbox
import dev.lanralix.bridge.NativeImageRegion
import dev.lanralix.forge.drawing.NativeDrawingClock
import dev.lanralix.forge.drawing.scheduled
import dev.lanralix.forge.render.FrameRetirement
import dev.lanralix.forge.render.NativeSnapshots
import dev.lanralix.host.NativeImageSource
import dev.lanralix.host.ScreenMetrics

import java.util.concurrent.ConcurrentHashMap

import kotlin.math.ceil

import net.minecraft.client.Minecraft

import org.jetbrains.skia.ColorAlphaType
import org.jetbrains.skia.ColorType
import org.jetbrains.skia.Image
import org.jetbrains.skia.ImageInfo

/** Manages item icons through the shared paged bitmap atlas. */
internal class NativeItemAtlas(
    private val mailbox: NativeImageMailbox<ItemIcon>,
    private val options: NativeItemOptions,
    private val snapshots: NativeSnapshots?,
) : NativeImageSource {
    private val animations = NativeIconAnimation()
    private val atlas = NativeImageAtlas(
        options.cacheCapacity,
        options.preparationsPerFrame,
        Pages(),
    )
    /**
     * Render target shared by every page. It is created lazily in draw and closed on reset or
     * close, so snapshot must not run before a draw.
     */
    private var capture: NativeGuiCapture? = null
    private var generation = 0L
    /**
     * Pixels delivered for each page. A ConcurrentHashMap gives the atomic merge and the
     * two-argument remove used below.
     */
    private val readbacks = ConcurrentHashMap<Int, Readback>()
    /**
     * Latest request number issued for each page. Only a readback carrying that number is turned
     * into an image.
     */
    private val requested = HashMap<Int, Long>()
    /**
     * Counter that only grows, so a later draw of a page always gets a larger request number.
     */
    private var requests = 0L

    /** Current cache, presentation, and page counters. */
    val statistics: NativeItemStatistics
        get() = atlas.statistics.run {
            NativeItemStatistics(
                activeVariants,
                cachedImages,
                pendingImages,
                preparedImages,
                retiredImages,
                generation,
                dynamicVariants,
                animationRefreshes,
                pages,
                drawnImages,
            )
        }

    override fun laidOut(frame: Long) {
        val active = mailbox.activeRequests()
        // When the options fix an image size, every request is forced to that square size;
        // otherwise the requests go through with their own sizes.
        atlas.recorded(
            options.imageSize?.let { size ->
                active.map { NativeImageAtlas.Request(it.icon, NativeImageAtlas.Size(size, size)) }
            } ?: active,
        )
        generation = frame
    }

    override fun prepare(
        now: Long,
        current: ScreenMetrics,
    ): Boolean {
        RenderSystem.assertOnRenderThread()
        return atlas.prepare(now, NativeDrawingClock.tick(), current.viewport.density)
    }

    override fun reset() {
        RenderSystem.assertOnRenderThread()
        requested.clear()
        readbacks.clear()
        // The capture is closed in finally so the render target is released even if the atlas
        // throws.
        try {
            atlas.reset()
        } finally {
            capture?.close()
            capture = null
        }
    }

    override fun close() {
        RenderSystem.assertOnRenderThread()
        requested.clear()
        readbacks.clear()
        try {
            atlas.close()
        } finally {
            capture?.close()
            capture = null
        }
    }

    private class Readback(
        val request: Long,
        val pixels: ByteArray,
        val width: Int,
        val height: Int,
    )

    private inner class Pages : NativeImageAtlas.Host<ItemIcon> {
        override val immediate: Boolean
            get() = snapshots?.immediate ?: false

        override fun layout(
            size: NativeImageAtlas.Size,
            capacity: Int,
        ): NativeImageAtlas.Layout {
            require(size.width == size.height)
            // The gutter is an eighth of the cell side, rounded up. For example, a 20 px cell
            // gives ceil(2.5) = 3 px, applied in both directions.
            val gutter = ceil(size.width / 8.0).toInt()
            return NativeImageAtlas.Layout.grid(size, capacity, gutter, gutter)
        }

        override fun id(icon: ItemIcon): Long = icon.id

        override fun refresh(icon: ItemIcon) = scheduled(animations.resolve(icon))

        override fun appearance(icon: ItemIcon) = animations.appearance(icon)

        override fun draw(
            page: Int,
            buffer: Int,
            size: NativeImageAtlas.Size,
            width: Int,
            height: Int,
            icons: List<NativeImageAtlas.Placement<ItemIcon>>,
        ) {
            val target = capture ?: NativeGuiCapture(width, height, atlas.buffers).also { capture = it }
            target.resize(width, height)
            val font = Minecraft.getInstance().font
            target.renderPage(page, icons.map { it.cell }, size.width) { graphics ->
                for (placement in icons) {
                    val icon = placement.icon
                    val drawing = icon.drawing
                    graphics.pose().pushMatrix()
                    // Popping the matrix in finally keeps the pose stack balanced if one drawing
                    // throws.
                    try {
                        // Cell offsets are in pixels while an item spans 16 GUI units, so they are
                        // scaled by 16 / cell size. With 32 px cells, an x of 64 becomes 32 units.
                        graphics.pose().translate(placement.x * 16f / size.width, placement.y * 16f / size.width)
                        if (drawing == null) {
                            graphics.item(icon.stack, 0, 0)
                            graphics.itemDecorations(font, icon.stack, 0, 0)
                        } else {
                            drawing.accept(graphics)
                        }
                    } finally {
                        graphics.pose().popMatrix()
                    }
                }
            }
            if (snapshots == null) {
                // Readback path: each draw gets a new request number and records it as the page's
                // latest before the readback starts.
                requests += 1L
                val request = requests
                requested[page] = request
                target.readbackPage(page) { pixels, pixelWidth, pixelHeight ->
                    // A late readback of an older request must not replace a newer one.
                    readbacks.merge(page, Readback(request, pixels, pixelWidth, pixelHeight)) { old, new ->
                        if (new.request > old.request) new else old
                    }
                }
            } else if (!snapshots.immediate) {
                // With deferred snapshots, the page is copied into the given buffer so that
                // snapshot can later read that buffer's copy.
                target.copyPage(page, buffer)
            }
        }

        override fun snapshot(
            page: Int,
            buffer: Int,
            width: Int,
            height: Int,
        ): Image? {
            val target = checkNotNull(capture)
            if (snapshots != null) {
                val texture =
                    if (snapshots.immediate) {
                        target.pageTexture(page)
                    } else {
                        target.pageCopy(page, buffer)
                    }
                return snapshots.snapshot(texture, width, height)
            }
            // Returns null until the readback for the latest request has arrived. A leftover
            // readback from an earlier draw is ignored.
            return readbacks[page]?.takeIf { it.request == requested[page] }?.let {
                // The two-argument remove drops only this exact entry, so a newer readback merged
                // in meanwhile is kept.
                readbacks.remove(page, it)
                // Pixels are wrapped as premultiplied RGBA at 4 bytes per pixel. For example, a
                // page 64 px wide gives 256 row bytes.
                Image.makeRaster(ImageInfo(it.width, it.height, ColorType.RGBA_8888, ColorAlphaType.PREMUL), it.pixels, it.width * 4)
            }
        }

        override fun release(image: Image) {
            // Without snapshots, closing the raster is deferred until after the frame.
            snapshots?.release(image) ?: FrameRetirement.afterFrame { image.close() }
        }

        override fun discard(page: Int) {
            // Forgetting the request number means any readback still pending for this page no
            // longer matches in snapshot.
            requested.remove(page)
            readbacks.remove(page)
            capture?.discardPage(page)
        }

        override fun publish(
            regions: Map<NativeImageAtlas.Variant, NativeImageRegion>,
            changed: Set<NativeImageAtlas.Variant>,
            removed: Set<NativeImageAtlas.Variant>,
        ) = mailbox.publish(regions, changed, removed)

        override fun clear() = mailbox.clear()
    }
}
