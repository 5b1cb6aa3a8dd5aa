package net.minecraft.client.renderer.item;

import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Stand-in for the item model resolver: an item's model is its item, custom model data and
 * glint; items whose id names a clock or compass animate, as their models do.
 */
public final class ItemModelResolver {
	public void updateForTopItem(TrackingItemStackRenderState state, ItemStack stack, ItemDisplayContext context,
			ClientLevel level, Player player, int seed) {
		// Ignores the context, level, player and seed, which the game's models may read.
		state.modelIdentity = stack.isEmpty()
				? List.of()
				: List.of(stack.getItem(), String.valueOf(stack.get("minecraft:custom_model_data")), stack.hasFoil());
		var id = String.valueOf(stack.getItem());
		state.animated = id.endsWith("clock") || id.endsWith("compass");
	}
}
