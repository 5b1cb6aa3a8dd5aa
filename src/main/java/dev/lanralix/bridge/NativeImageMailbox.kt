/*
 * Nodes put their requests here and keep the variant that comes back. The atlas side reads
 * activeRequests and sends regions back through publish or clear, and nodes read their region
 * while drawing.
 */
package dev.lanralix.bridge

import androidx.compose.ui.node.invalidateDraw

/**
 * Carries the requests of composed [NativeImageContent]s to the atlas, and the regions it
 * publishes back to them. Both sides run on the render thread, so nothing here is synchronized.
 */
class NativeImageMailbox<I : Any>(
    /** The id the atlas host gives an icon; with the size it names the variant a node draws. */
    private val id: (I) -> Long,
) {
    /**
     * One request per node; a node that asks again replaces its earlier request.
     */
    private val requests = LinkedHashMap<NativeImageNode<I>, NativeImageAtlas.Request<I>>()
    private var regions = emptyMap<NativeImageAtlas.Variant, NativeImageRegion>()

    /** The requests of the nodes attached and laid out now. */
    fun activeRequests(): List<NativeImageAtlas.Request<I>> = requests.values.toList()

    /** Takes all current [regions] and redraws the nodes whose variant [changed] or was [removed]. */
    fun publish(
        regions: Map<NativeImageAtlas.Variant, NativeImageRegion>,
        changed: Set<NativeImageAtlas.Variant>,
        removed: Set<NativeImageAtlas.Variant>,
    ) {
        this.regions = regions
        for (node in requests.keys) {
            // Nodes whose variant didn't change keep drawing without a redraw.
            if (node.variant in changed || node.variant in removed) node.invalidateDraw()
        }
    }

    /** Drops every region, as the atlas does on reset, and redraws every node. */
    fun clear() {
        regions = emptyMap()
        requests.keys.forEach { it.invalidateDraw() }
    }

    internal fun request(
        node: NativeImageNode<I>,
        request: NativeImageAtlas.Request<I>,
    ): NativeImageAtlas.Variant {
        requests[node] = request
        // The variant is built from the id and the size, as the atlas's recorded builds it, so it
        // matches the published keys.
        return NativeImageAtlas.Variant(id(request.icon), request.size)
    }

    internal fun cancel(node: NativeImageNode<I>) {
        requests.remove(node)
    }

    /**
     * A node with no variant yet finds no region.
     */
    internal fun region(variant: NativeImageAtlas.Variant?) = regions[variant]
}
