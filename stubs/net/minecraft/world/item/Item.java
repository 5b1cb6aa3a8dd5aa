package net.minecraft.world.item;

/** Stand-in for Minecraft's Item: a registry id and how many fit in one stack. */
public class Item {
	private final String id;
	private final int maxStackSize;

	public Item(String id, int maxStackSize) {
		this.id = id;
		this.maxStackSize = maxStackSize;
	}

	public int getDefaultMaxStackSize() {
		return maxStackSize;
	}

	@Override
	public String toString() {
		return id;
	}
}
