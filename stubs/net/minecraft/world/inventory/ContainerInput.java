package net.minecraft.world.inventory;

/** Stand-in for Minecraft's ContainerInput: the kinds of container click a client sends. */
public enum ContainerInput {
	PICKUP,
	QUICK_MOVE,
	SWAP,
	CLONE,
	THROW,
	QUICK_CRAFT,
	PICKUP_ALL
}
