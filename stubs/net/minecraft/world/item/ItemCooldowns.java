package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for a player's item cooldowns: per item, the game time a cooldown started and ends. */
public final class ItemCooldowns {
	private final Map<Item, long[]> cooldowns = new HashMap<>();
	private long time;

	/** Starts a cooldown of {@code ticks} for the stack's item now. */
	public void addCooldown(ItemStack stack, int ticks) {
		cooldowns.put(stack.getItem(), new long[] {time, time + ticks});
	}

	/** Advances the cooldown clock one game tick. */
	public void tick() {
		time++;
	}

	/** How much of the item's cooldown is left, from 1 at its start to 0 when it ended. */
	public float getCooldownPercent(ItemStack stack, float partialTick) {
		var span = cooldowns.get(stack.getItem());
		if (span == null) {
			return 0;
		}
		float left = span[1] - (time + partialTick);
		return Math.max(0, Math.min(1, left / (span[1] - span[0])));
	}
}
