/*
 * Caches bitmaps of icons at pixel sizes on shared page images, one grid cell per cached variant.
 * recorded replaces the demand after each layout. Each prepare marks the demanded entries, trims
 * entries no longer demanded to make room, and admits new ones into free cells of a page of their
 * size. It then snapshots pages drawn earlier and has the host draw a bounded number of new or due
 * variants. A page is drawn into one of two host buffers while the other stays shown, and a cell
 * counts as published only once a snapshot of the buffer holding its drawing has become the page
 * image.
 */
package dev.lanralix.bridge

import kotlin.math.ceil
import kotlin.math.sqrt

import org.jetbrains.skia.Image
import org.jetbrains.skia.Rect

/**
 * Paged bitmap atlas. Each requested image at a [Size] becomes a [Variant] that the [host] draws
 * into a grid cell of a page; the page images are published as regions for Compose to draw.
 *
 * Runs on the render thread: [recorded] after each layout, [prepare] once a frame.
 */
class NativeImageAtlas<I : Any>(
    private val cacheCapacity: Int,
    private val preparationsPerFrame: Int,
    private val host: Host<I>,
) : AutoCloseable {
    /** Pixel size of one image, and so of its cell. */
    data class Size(val width: Int, val height: Int)

    /** One image asked for at one size. */
    data class Request<I>(val icon: I, val size: Size)

    /** A cached image: the host's id of its icon at one size. */
    data class Variant(val id: Long, val size: Size)

    /** An icon to draw in [cell] of a page, its top left corner at [x], [y] page pixels. */
    class Placement<I>(val icon: I, val cell: Int, val x: Int, val y: Int)

    /** Page size and the cell positions within it. */
    class Layout private constructor(
        val width: Int,
        val height: Int,
        val capacity: Int,
        private val columns: Int,
        private val size: Size,
        private val gutterX: Int,
        private val gutterY: Int,
    ) {
        /** Left edge of [cell]. */
        fun x(cell: Int) = gutterX + cell % columns * (size.width + gutterX)

        /** Top edge of [cell]. */
        fun y(cell: Int) = gutterY + cell / columns * (size.height + gutterY)

        companion object {
            /**
             * A near-square grid with room for [capacity] cells of [size], the gutters between the
             * cells and around the edge keeping what one icon draws past its cell off the next.
             */
            fun grid(size: Size, capacity: Int, gutterX: Int, gutterY: Int): Layout {
                // Example: capacity 10 gives 4 columns and 3 rows. Cells of 16 by 16 with gutters
                // of 2 make a page 4*18+2 = 74 wide and 3*18+2 = 56 high, and cell 5 sits at x = y
                // = 2+18 = 20.
                val columns = ceil(sqrt(capacity.toDouble())).toInt()
                val rows = (capacity + columns - 1) / columns
                // The capacity is the full grid, 12 in the example, which can exceed the capacity
                // asked for; the page then holds that many cells.
                return Layout(
                    columns * (size.width + gutterX) + gutterX,
                    rows * (size.height + gutterY) + gutterY,
                    columns * rows,
                    columns,
                    size,
                    gutterX,
                    gutterY,
                )
            }
        }
    }

    /** Draws the pages and hands their images on. */
    interface Host<I> {
        /** Whether [snapshot] can follow [draw] in the same prepare; otherwise it waits for the next. */
        val immediate: Boolean

        /** The page for cells of [size], with room for [capacity] of them. */
        fun layout(size: Size, capacity: Int): Layout

        /** Stable id of [icon]; with the size it keys the cache. */
        fun id(icon: I): Long

        /** When a drawn [icon] is due to be drawn again. */
        fun refresh(icon: I): NativeImageRefresh

        /** Compared between prepares for [NativeImageRefresh.ON_CHANGE] icons. */
        fun appearance(icon: I): Any

        /** Draws [icons] into their cells of [page], leaving its other cells as they are. */
        fun draw(page: Int, buffer: Int, size: Size, width: Int, height: Int, icons: List<Placement<I>>)

        /** The image of [page] as drawn into [buffer], or null while it isn't ready yet. */
        fun snapshot(page: Int, buffer: Int, width: Int, height: Int): Image?

        /** Takes back an image the atlas no longer publishes. */
        fun release(image: Image)

        /** Frees what the host keeps for an emptied or reset [page]; its id may come back later. */
        fun discard(page: Int)

        /** All current [regions], with the variants whose region [changed] or was [removed]. */
        fun publish(regions: Map<Variant, NativeImageRegion>, changed: Set<Variant>, removed: Set<Variant>)

        /** Drops every published region. */
        fun clear()
    }

    /**
     * Cache, presentation and page counters. Pending images are requested variants with no region
     * yet, prepared ones cached variants with one, dynamic variants those that redraw with time;
     * the retired, refresh and drawn counts add up since the atlas was made.
     */
    class Statistics(
        val activeVariants: Int,
        val cachedImages: Int,
        val pendingImages: Int,
        val preparedImages: Int,
        val retiredImages: Long,
        val dynamicVariants: Int,
        val animationRefreshes: Long,
        val pages: Int,
        val drawnImages: Long,
    )

    /**
     * One cached variant. It holds its cell of page until trim or reset drops it.
     */
    internal class Entry(
        val variant: Variant,
        val icon: Any,
        val page: Page,
        val cell: Int,
        val refresh: NativeImageRefresh,
    ) {
        /**
         * demandedFrame is the last prepare that demanded the entry. drawnFrame is the prepare of
         * its last draw, or -1 before any, and drawnAt and drawnTick are that draw's time and
         * tick. appearance is the host's value at that draw for on-change icons and null
         * otherwise. drawn turns false when the density changes.
         */
        var demandedFrame = 0L
        var drawn = false
        var drawnFrame = -1L
        var drawnAt = 0L
        var drawnTick = 0L
        var appearance: Any? = null
    }

    internal class Page(val id: Int, val size: Size, val layout: Layout) {
        /**
         * Indexed by cell number; a null cell is free for admit.
         */
        val cells = arrayOfNulls<Entry>(layout.capacity)
        var image: Image? = null

        /** Buffer of [image], and the buffer drawn but not yet snapshotted (-1 for none). */
        var shown = -1
        var pending = -1
        /**
         * The frame of the last draw into pending; snapshot copies it to imageFrame.
         */
        var drawnFrame = -1L

        /** The frame of the last draw that [image] shows. */
        var imageFrame = -1L
    }

    /**
     * Copies the host keeps of each page: the shown image reads one while the next draw goes to
     * the other, and a page isn't drawn again before its pending copy has become an image.
     */
    val buffers = 2

    /**
     * Insertion order is admission order, and the trim sort is stable. So among entries last
     * demanded in the same frame, trim drops the earliest admitted first.
     */
    private val entries = LinkedHashMap<Variant, Entry>()
    private val pages = ArrayList<Page>()
    private var demand = emptyMap<Variant, I>()
    private var frame = 0L
    /**
     * NaN equals no density, so the first prepare always counts as a density change.
     */
    private var density = Float.NaN
    private var retired = 0L
    private var refreshes = 0L
    private var drawn = 0L

    /** Current counters, see [Statistics]. */
    val statistics: Statistics
        get() = Statistics(
            demand.size,
            entries.size,
            demand.keys.count { entries[it]?.let(::visible) != true },
            entries.values.count(::visible),
            retired,
            entries.values.count { it.refresh.kind in TIMED },
            refreshes,
            pages.size,
            drawn,
        )

    /** Takes the requests of the latest layout; they stay demanded until the next one. */
    fun recorded(requests: List<Request<I>>) {
        // Requests for the same icon id at the same size collapse into one variant, keeping the
        // last request's icon.
        demand = requests.associateBy({ Variant(host.id(it.icon), it.size) }, { it.icon })
    }

    /**
     * Places new variants, snapshots pages drawn earlier and draws at most [preparationsPerFrame]
     * new or due variants; [now] is in nanoseconds. Returns whether the published regions changed.
     */
    fun prepare(now: Long, tick: Long, density: Float): Boolean {
        frame += 1
        val changed = HashSet<Variant>()
        val removed = HashSet<Variant>()
        // Sizes are in pixels, but what the host draws may follow the scale, so cells drawn at
        // another density are drawn again before they count as drawn.
        if (density != this.density) {
            this.density = density
            entries.values.forEach { it.drawn = false }
        }
        val placing = ArrayList<Variant>()
        for (variant in demand.keys) {
            // Cached variants are marked as demanded this frame, which keeps trim from dropping
            // them. The others are queued for admission in demand order.
            entries[variant]?.let { it.demandedFrame = frame } ?: placing.add(variant)
        }
        trim(placing.size, removed)
        // A variant that finds no room waits until one of the others is no longer demanded.
        placing.take(cacheCapacity - entries.size).forEach { admit(it, demand.getValue(it)) }
        // Pages whose earlier draw awaits a snapshot are tried in every prepare until the host has
        // an image.
        pages.filter { it.pending >= 0 }.forEach { snapshot(it, changed) }

        // Only entries demanded this frame, on a page with no pending buffer, qualify. Entries not
        // drawn at the current density come first, then the oldest drawnFrame.
        val due = entries.values
            .filter { it.demandedFrame == frame && it.page.pending < 0 && (!it.drawn || isDue(it, now, tick)) }
            .sortedWith(compareBy({ it.drawn }, { it.drawnFrame }))
            .take(preparationsPerFrame)
        // refreshes counts redraws of entries drawn before; drawn counts every cell drawn.
        refreshes += due.count { it.drawn }
        drawn += due.size
        for ((page, drawing) in due.groupBy { it.page }) {
            // The draw goes to the buffer not shown: -1 gives 0, then 1, then 0 again, so the
            // shown image is left alone.
            page.pending = (page.shown + 1) % buffers
            page.drawnFrame = frame
            @Suppress("UNCHECKED_CAST")
            host.draw(
                page.id,
                page.pending,
                page.size,
                page.layout.width,
                page.layout.height,
                drawing.map { Placement(it.icon as I, it.cell, page.layout.x(it.cell), page.layout.y(it.cell)) },
            )
            for (entry in drawing) {
                entry.drawn = true
                entry.drawnFrame = frame
                entry.drawnAt = now
                entry.drawnTick = tick
                entry.appearance = appearance(entry)
            }
            // Otherwise the snapshot waits for the next prepare, and the page is not drawn again
            // meanwhile.
            if (host.immediate) snapshot(page, changed)
        }

        // Nothing is published when no region became visible, was replaced or was removed.
        if (changed.isEmpty() && removed.isEmpty()) return false
        host.publish(
            entries.values.filter(::visible).associate { it.variant to region(it) },
            changed,
            removed,
        )
        return true
    }

    /** Drops every page, image and variant; the recorded requests stay and are drawn anew. */
    fun reset() {
        // Releasing each page's image before discarding the page hands every published image back
        // to the host.
        for (page in pages) {
            place(page, null)
            host.discard(page.id)
        }
        pages.clear()
        entries.clear()
        host.clear()
    }

    /** Releases all the atlas holds; the same as [reset], since the host's pages are all it has. */
    override fun close() = reset()

    /**
     * The refresh rule decides whether the entry is due. Only on-change entries report whether the
     * host's appearance differs from the one stored at the last draw.
     */
    private fun isDue(entry: Entry, now: Long, tick: Long) = entry.refresh.isDue(
        now,
        entry.drawnAt,
        tick,
        entry.drawnTick,
        frame,
        entry.drawnFrame,
        entry.refresh.kind == NativeImageRefresh.Kind.ON_CHANGE && appearance(entry) != entry.appearance,
    )

    /** Only on-change icons are asked, since the others never compare it. */
    @Suppress("UNCHECKED_CAST")
    private fun appearance(entry: Entry) =
        if (entry.refresh.kind == NativeImageRefresh.Kind.ON_CHANGE) host.appearance(entry.icon as I) else null

    /** Makes room for [needed] new variants, dropping first those demanded longest ago but never one demanded now. */
    private fun trim(needed: Int, removed: MutableSet<Variant>) {
        // Example: 250 entries, capacity 256 and 10 to place give an excess of 4.
        val excess = entries.size + needed - cacheCapacity
        if (excess <= 0) return
        entries.values
            .filter { it.demandedFrame < frame }
            .sortedWith(NativeImageAtlasTrimOrder())
            .take(excess)
            .forEach { entry ->
                entries.remove(entry.variant)
                // Only entries with a published region are reported, since the others were never
                // published.
                if (visible(entry)) removed += entry.variant
                val page = entry.page
                page.cells[entry.cell] = null
                // An emptied page gives back its image and leaves the list, so admit can reuse its
                // id.
                if (page.cells.all { it == null }) {
                    place(page, null)
                    host.discard(page.id)
                    pages.remove(page)
                }
            }
    }

    private fun admit(variant: Variant, icon: I) {
        // The first page of the same size with a free cell is used. Otherwise a new page takes the
        // smallest id no page holds, with a layout asked for at most PAGE_CELLS cells.
        val page = pages.firstOrNull { it.size == variant.size && null in it.cells } ?: Page(
            generateSequence(0) { it + 1 }.first { id -> pages.none { it.id == id } },
            variant.size,
            host.layout(variant.size, minOf(cacheCapacity, PAGE_CELLS)),
        ).also { pages += it }
        val cell = page.cells.indexOf(null)
        // The refresh rule is asked for once, when the variant is admitted.
        val entry = Entry(variant, icon, page, cell, host.refresh(icon))
        entry.demandedFrame = frame
        page.cells[cell] = entry
        entries[variant] = entry
    }

    /** Turns the pending copy of [page] into its image once the host has one. */
    private fun snapshot(page: Page, changed: MutableSet<Variant>) {
        // A null image leaves the page pending, to be asked for again in the next prepare.
        val image = host.snapshot(page.id, page.pending, page.layout.width, page.layout.height) ?: return
        place(page, image)
        page.shown = page.pending
        page.pending = -1
        page.imageFrame = page.drawnFrame
        // Every published cell of the page is reported as changed, since all of them now point at
        // the new image.
        page.cells.filterNotNull().filter(::visible).mapTo(changed) { it.variant }
    }

    /** Puts [image] on [page] and hands the one it replaces back to the host. */
    private fun place(page: Page, image: Image?) {
        // The old image goes to host.release and counts as retired; placing null only releases.
        page.image?.let(NativeImageAtlasRelease(host))?.also { retired += 1 }
        page.image = image
    }

    /** Whether the page image holds a drawing of [entry]; an empty cell holds what was there before. */
    private fun visible(entry: Entry) = entry.drawnFrame in 0..entry.page.imageFrame

    /**
     * Called only for visible entries, whose page has held an image since its snapshot.
     */
    private fun region(entry: Entry): NativeImageRegion {
        val layout = entry.page.layout
        val size = entry.variant.size
        return NativeImageRegion(
            checkNotNull(entry.page.image),
            Rect.makeXYWH(layout.x(entry.cell).toFloat(), layout.y(entry.cell).toFloat(), size.width.toFloat(), size.height.toFloat()),
        )
    }

    private companion object {
        /** Bounds a page, so one changed cell doesn't mean a snapshot of the whole cache. */
        const val PAGE_CELLS = 256

        /** The kinds that redraw with time rather than with the appearance: the animated ones. */
        val TIMED = setOf(NativeImageRefresh.Kind.GAME_TICK, NativeImageRefresh.Kind.FRAME, NativeImageRefresh.Kind.INTERVAL)
    }
}
