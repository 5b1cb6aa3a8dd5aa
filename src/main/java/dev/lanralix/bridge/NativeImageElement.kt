/*
 * The element creates a node, and when Compose gives it a new element that isn't equal to the old
 * one, it passes the new mailbox, content and size rule to that node. The node keeps its laid-out
 * size, turns it into a request in the mailbox and stores the returned variant. Drawing looks up
 * that variant's region and paints it beneath the node's content.
 */
package dev.lanralix.bridge

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.node.DrawModifierNode
import androidx.compose.ui.node.LayoutAwareModifierNode
import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.node.invalidateDraw
import androidx.compose.ui.unit.IntSize

/** Asks [mailbox] for [content] at the size [imageSize] makes of the layout box, and draws it there. */
internal data class NativeImageElement<I : Any>(
    private val mailbox: NativeImageMailbox<I>,
    private val content: I,
    private val imageSize: (IntSize) -> NativeImageAtlas.Size,
) : ModifierNodeElement<NativeImageNode<I>>() {
    override fun create() = NativeImageNode(mailbox, content, imageSize)

    override fun update(node: NativeImageNode<I>) = node.update(mailbox, content, imageSize)
}

/** Keeps its request in the mailbox while attached and draws the region published for it. */
internal class NativeImageNode<I : Any>(
    private var mailbox: NativeImageMailbox<I>,
    private var content: I,
    private var imageSize: (IntSize) -> NativeImageAtlas.Size,
) : Modifier.Node(), LayoutAwareModifierNode, DrawModifierNode {
    private val paint = Paint()

    /** Kept across detaching, since a node attached again at its old size isn't remeasured. */
    private var size: IntSize? = null

    var variant: NativeImageAtlas.Variant? = null
        private set

    fun update(
        mailbox: NativeImageMailbox<I>,
        content: I,
        imageSize: (IntSize) -> NativeImageAtlas.Size,
    ) {
        // Cancelling in the old mailbox first keeps a node that moves to another mailbox from
        // staying requested in both.
        this.mailbox.cancel(this)
        this.mailbox = mailbox
        this.content = content
        this.imageSize = imageSize
        request()
        // The variant may have changed, and with it the region to draw.
        invalidateDraw()
    }

    override fun onAttach() = request()

    override fun onDetach() {
        mailbox.cancel(this)
    }

    override fun onRemeasured(size: IntSize) {
        this.size = size
        request()
    }

    override fun ContentDrawScope.draw() {
        mailbox.region(variant)?.let { drawNativeImageRegion(it.image, it.source, paint) }
        drawContent()
    }

    private fun request() {
        // Before the first measurement there is no size to turn into a request, so none is made.
        val size = size ?: return
        variant = mailbox.request(this, NativeImageAtlas.Request(content, imageSize(size)))
    }
}
