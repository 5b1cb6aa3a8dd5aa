/*
 * Tests NativeImageAtlas against TestHost, which records every draw, release, page discard,
 * publish and clear, and returns solid red snapshots that can be withheld. Each test queues
 * requests and calls prepare once per frame. It then checks what was drawn, into which page and
 * buffer, what was published as changed or removed, and the atlas statistics. prepare takes the
 * time that refresh intervals run on, the game tick and the density.
 */
package dev.lanralix.bridge

import org.jetbrains.skia.Color
import org.jetbrains.skia.Image
import org.jetbrains.skia.Rect
import org.jetbrains.skia.Surface
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

internal class Icon(val id: Long, val refresh: NativeImageRefresh = NativeImageRefresh.STATIC) {
    /**
     * Mutable so a test can change what the host reports; changing it is what redraws the
     * ON_CHANGE icon.
     */
    var appearance: Any = 0
}

/** Records what the atlas asks for and snapshots pages as solid red raster images. */
internal class TestHost(var mailbox: NativeImageMailbox<Icon>? = null) : NativeImageAtlas.Host<Icon> {
    class Draw(val page: Int, val buffer: Int, val icons: List<NativeImageAtlas.Placement<Icon>>)

    override var immediate = true
    /**
     * While false, snapshot returns null and the page has no image yet.
     */
    var ready = true
    val draws = ArrayList<Draw>()
    val released = ArrayList<Image>()
    val discarded = ArrayList<Int>()
    var regions = emptyMap<NativeImageAtlas.Variant, NativeImageRegion>()
    var changed = emptySet<NativeImageAtlas.Variant>()
    var removed = emptySet<NativeImageAtlas.Variant>()
    var cleared = 0

    /**
     * Each page is laid out as a grid for its size and capacity; with this layout the first test
     * expects 16px cells at x 1 and 18.
     */
    override fun layout(size: NativeImageAtlas.Size, capacity: Int) = NativeImageAtlas.Layout.grid(size, capacity, 1, 1)

    override fun id(icon: Icon) = icon.id

    override fun refresh(icon: Icon) = icon.refresh

    override fun appearance(icon: Icon) = icon.appearance

    override fun draw(page: Int, buffer: Int, size: NativeImageAtlas.Size, width: Int, height: Int, icons: List<NativeImageAtlas.Placement<Icon>>) {
        draws += Draw(page, buffer, icons)
    }

    /**
     * Every snapshot is a new raster image cleared to red, so released images can be matched by
     * identity.
     */
    override fun snapshot(page: Int, buffer: Int, width: Int, height: Int): Image? =
        if (!ready) null else Surface.makeRasterN32Premul(width, height).use {
            it.canvas.clear(Color.RED)
            it.makeImageSnapshot()
        }

    override fun release(image: Image) {
        released += image
    }

    override fun discard(page: Int) {
        discarded += page
    }

    override fun publish(regions: Map<NativeImageAtlas.Variant, NativeImageRegion>, changed: Set<NativeImageAtlas.Variant>, removed: Set<NativeImageAtlas.Variant>) {
        this.regions = regions
        this.changed = changed
        this.removed = removed
        // Forwards to the mailbox, if one is set, after recording the latest publish.
        mailbox?.publish(regions, changed, removed)
    }

    override fun clear() {
        cleared += 1
    }
}

class NativeImageAtlasTest {
    private val small = NativeImageAtlas.Size(16, 16)
    private val large = NativeImageAtlas.Size(32, 32)
    private val host = TestHost()

    private fun NativeImageAtlas<Icon>.request(vararg icons: Pair<Icon, NativeImageAtlas.Size>) =
        recorded(icons.map { NativeImageAtlas.Request(it.first, it.second) })

    private fun variant(icon: Icon, size: NativeImageAtlas.Size) = NativeImageAtlas.Variant(icon.id, size)

    /**
     * The icons drawn from the draw call at index from onward, in drawing order.
     */
    private fun drawn(from: Int = 0) = host.draws.drop(from).flatMap { draw -> draw.icons.map { it.icon } }

    @Test
    fun `places variants in cells of pages by size, reuses them, and draws them anew after a reset`() {
        // Small and large variants land on pages 0 and 1, and b sits at x 18 beside a at x 1. A
        // second prepare with nothing new draws nothing and returns false. reset discards both
        // pages, releases their two images and clears the host once; the next prepare publishes
        // all three variants again.
        val atlas = NativeImageAtlas(8, 8, host)
        val (a, b) = Icon(1) to Icon(2)
        atlas.request(a to small, b to small, a to large)

        assertTrue(atlas.prepare(0, 0, 1f))
        assertEquals(listOf(0, 1), host.draws.map { it.page })
        assertEquals(listOf(1 to 1, 18 to 1), host.draws[0].icons.map { it.x to it.y })
        assertEquals(setOf(variant(a, small), variant(b, small), variant(a, large)), host.changed)
        assertEquals(Rect.makeXYWH(18f, 1f, 16f, 16f), host.regions.getValue(variant(b, small)).source)
        assertEquals(2, atlas.statistics.pages)

        assertFalse(atlas.prepare(1, 0, 1f))
        assertEquals(2, host.draws.size)

        atlas.reset()
        assertEquals(listOf(0, 1), host.discarded)
        assertEquals(2, host.released.size)
        assertEquals(1, host.cleared)
        assertTrue(atlas.prepare(2, 0, 1f))
        assertEquals(3, host.regions.size)
    }

    @Test
    fun `never draws more than its budget a frame and draws new variants before refreshes`() {
        // With a budget of 2, frame 0 draws the new a and b, and frame 1 draws the new c before
        // refreshing a.
        val atlas = NativeImageAtlas(8, 2, host)
        val (a, b, c) = Triple(Icon(1, NativeImageRefresh.FRAME), Icon(2, NativeImageRefresh.FRAME), Icon(3, NativeImageRefresh.FRAME))
        atlas.request(a to small, b to small, c to small)

        repeat(2) { atlas.prepare(it.toLong(), 0, 1f) }
        assertTrue(host.draws.all { it.icons.size == 2 })
        assertEquals(listOf(a, b, c, a), drawn())
    }

    @Test
    fun `redraws by game tick, appearance change, interval and density`() {
        val atlas = NativeImageAtlas(8, 8, host)
        val ticking = Icon(1, NativeImageRefresh.GAME_TICK)
        val changing = Icon(2, NativeImageRefresh.ON_CHANGE)
        val timed = Icon(3, NativeImageRefresh.every(250))
        val still = Icon(4)
        atlas.request(ticking to small, changing to small, timed to small, still to small)
        atlas.prepare(0, 0, 1f)

        // After the first draw, each frame changes one input. Time alone redraws nothing, a new
        // tick redraws the GAME_TICK icon, and a new appearance redraws the ON_CHANGE icon. Time
        // 250_000_000 redraws the every(250) icon. A density change redraws all four without
        // counting as an animation refresh.
        var from = host.draws.size
        atlas.prepare(1_000_000, 0, 1f)
        assertEquals(emptyList<Icon>(), drawn(from))

        from = host.draws.size
        atlas.prepare(2_000_000, 1, 1f)
        assertEquals(listOf(ticking), drawn(from))

        from = host.draws.size
        changing.appearance = 1
        atlas.prepare(3_000_000, 1, 1f)
        assertEquals(listOf(changing), drawn(from))

        from = host.draws.size
        atlas.prepare(250_000_000, 1, 1f)
        assertEquals(listOf(timed), drawn(from))
        assertEquals(3, atlas.statistics.animationRefreshes)
        assertEquals(2, atlas.statistics.dynamicVariants)

        from = host.draws.size
        atlas.prepare(251_000_000, 1, 2f)
        assertEquals(setOf(ticking, changing, timed, still), drawn(from).toSet())
        assertEquals(3, atlas.statistics.animationRefreshes)

        assertThrows<IllegalArgumentException> { NativeImageRefresh.every(0) }
    }

    @Test
    fun `trims the variant demanded longest ago, never a demanded one, and discards emptied pages`() {
        // Two variants stay cached here. Frame 2 drops a at small size, demanded longest ago, then
        // discards its emptied page 0 and releases that page's image. Frame 3 drops b, which is no
        // longer demanded, keeps c and d, and leaves e pending.
        val atlas = NativeImageAtlas(2, 8, host)
        val (a, b, c) = Triple(Icon(1), Icon(2), Icon(3))
        val (d, e) = Icon(4) to Icon(5)
        atlas.request(a to small, b to large)
        atlas.prepare(0, 0, 1f)
        val page = host.regions.getValue(variant(a, small)).image
        atlas.request(b to large)
        atlas.prepare(1, 0, 1f)

        atlas.request(b to large, c to large)
        atlas.prepare(2, 0, 1f)
        assertEquals(setOf(variant(a, small)), host.removed)
        assertEquals(listOf(0), host.discarded)
        assertTrue(page in host.released)
        assertEquals(setOf(variant(b, large), variant(c, large)), host.regions.keys)

        atlas.request(c to large, d to large, e to large)
        atlas.prepare(3, 0, 1f)
        assertEquals(setOf(variant(b, large)), host.removed)
        assertEquals(setOf(variant(c, large), variant(d, large)), host.regions.keys)
        assertEquals(2, atlas.statistics.cachedImages)
        assertEquals(1, atlas.statistics.pendingImages)
    }

    @Test
    fun `keeps a page pending until its snapshot exists and draws into the buffer not shown`() {
        // While snapshots are withheld, prepare returns false and the FRAME icon is not drawn
        // again. Once ready, each frame publishes and draws into the other buffer, 0, 1, 0, and
        // one image has been released by then.
        host.immediate = false
        host.ready = false
        val atlas = NativeImageAtlas(8, 8, host)
        val a = Icon(1, NativeImageRefresh.FRAME)
        atlas.request(a to small)

        assertFalse(atlas.prepare(0, 0, 1f))
        assertFalse(atlas.prepare(1, 0, 1f))
        assertEquals(1, host.draws.size)
        assertEquals(1, atlas.statistics.pendingImages)

        host.ready = true
        assertTrue(atlas.prepare(2, 0, 1f))
        assertEquals(setOf(variant(a, small)), host.changed)
        assertTrue(atlas.prepare(3, 0, 1f))
        assertEquals(listOf(0, 1, 0), host.draws.map { it.buffer })
        assertEquals(1, host.released.size)
    }
}
