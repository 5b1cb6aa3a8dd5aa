package net.minecraft.world.item;

/** Stand-in for where an item is displayed. */
public enum ItemDisplayContext {
	/**
	 * Minecraft defines more contexts.
	 */
	GUI
}
