package dev.lanralix.forge.item

import net.minecraft.client.renderer.state.gui.BlitRenderState
import net.minecraft.client.renderer.state.gui.GuiItemRenderState

/**
 * Function object that forwards to capture.itemBlitter wherever an (Int, Set) blitter factory is
 * expected.
 */
internal class NativeGuiCaptureItemBlitterReference(
    private val capture: NativeGuiCapture,
) : (Int, Set<Any?>) -> ((GuiItemRenderState) -> BlitRenderState) {
    override fun invoke(index: Int, sourcePassId: Set<Any?>): (GuiItemRenderState) -> BlitRenderState =
        capture.itemBlitter(index, sourcePassId)
}
