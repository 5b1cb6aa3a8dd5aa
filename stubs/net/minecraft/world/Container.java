package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

/** Stand-in for Minecraft's Container: indexed item storage behind slots. */
public interface Container {
	int DEFAULT_MAX_STACK_SIZE = 99;

	ItemStack getItem(int slot);

	void setItem(int slot, ItemStack stack);

	default int getMaxStackSize() {
		return DEFAULT_MAX_STACK_SIZE;
	}
}
