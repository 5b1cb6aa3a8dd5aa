package net.minecraft.client.renderer.state.gui;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for what one GUI pass collected to draw: here its items, in order. */
public class GuiRenderState {
	private final List<GuiItemRenderState> items = new ArrayList<>();

	public void submitItem(GuiItemRenderState item) {
		items.add(item);
	}

	public List<GuiItemRenderState> items() {
		return items;
	}
}
