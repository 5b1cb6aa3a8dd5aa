package net.minecraft.world.inventory;

import net.minecraft.world.Container;

/** Stand-in for Minecraft's MerchantResultSlot, the trade output slot. */
public class MerchantResultSlot extends Slot {
	/**
	 * Accepts placed items here; the game's result slot refuses them.
	 */
	public MerchantResultSlot(Container container, int slot, int x, int y) {
		super(container, slot, x, y);
	}
}
