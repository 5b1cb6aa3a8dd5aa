package net.minecraft.world.item;

/** Stand-in for a player's item cooldowns: nothing in the stand-in game starts one. */
public final class ItemCooldowns {
	/** How much of the item's cooldown is left, from 1 at its start to 0 when it ended. */
	public float getCooldownPercent(ItemStack stack, float partialTick) {
		return 0;
	}
}
