/*
 * Subclasses the GUI graphics extractor so that drawing into a native item render state reports a
 * caller-given logical width and height as its GUI size.
 */
package dev.lanralix.forge.item

import net.minecraft.client.Minecraft
import net.minecraft.client.gui.GuiGraphicsExtractor

internal class NativeGuiCaptureRenderIntoGraphics(
    private val logicalWidth: Int,
    private val logicalHeight: Int,
    minecraft: Minecraft,
    state: NativeItemGuiRenderState,
) : GuiGraphicsExtractor(minecraft, state, 0, 0) {
    /**
     * GUI width and height report the constructor's logical size.
     */
    override fun guiWidth(): Int = logicalWidth

    /**
     * Height follows the same rule as width, so both reported dimensions come only from the
     * constructor arguments.
     */
    override fun guiHeight(): Int = logicalHeight
}
