package dev.lanralix.forge.item

import net.minecraft.client.renderer.state.gui.GuiRenderState

/** What the game's GUI pass collects for one atlas page: the items drawn into its [cells]. */
internal class NativeItemGuiRenderState(
    val cells: List<Int>,
) : GuiRenderState()
