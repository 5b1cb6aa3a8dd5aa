package net.minecraft.world.inventory;

import net.minecraft.world.Container;

/** Stand-in for Minecraft's ResultSlot, the crafting output slot. */
public class ResultSlot extends Slot {
	/**
	 * Accepts placed items here; the game's result slot refuses them.
	 */
	public ResultSlot(Container container, int slot, int x, int y) {
		super(container, slot, x, y);
	}
}
