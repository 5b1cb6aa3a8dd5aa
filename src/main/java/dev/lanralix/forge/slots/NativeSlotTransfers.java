/*
 * Performs a shift-click by moving the source stack into the slot ids that a SlotTransferRoutes
 * object lists for the source, using Minecraft's own slot checks along the way. quickMove first
 * rejects stale or invalid calls and checks every route id before anything changes. It then merges
 * into occupied slots, fills empty ones, writes the leftover back to the source and fires the
 * source's callbacks.
 */
package dev.lanralix.forge.slots;

import dev.lanralix.slots.SlotTransferRoutes;

import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MerchantResultSlot;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Performs shift-clicks through LanralixUI compatibility routes while using
 * Minecraft slot validation and removal callbacks.
 */
public final class NativeSlotTransfers {

	private NativeSlotTransfers() {}

	/** Moves as much of the source stack as the route permits. */
	public static ItemStack quickMove(AbstractContainerMenu menu, Player player,
			int sourceId, SlotTransferRoutes routes) {
		// A menu the player no longer has open, a dead or spectating player, or an out-of-range id
		// yields EMPTY with nothing changed.
		if (player.containerMenu != menu || !player.isAlive()
				|| player.isSpectator() || !menu.stillValid(player)
				|| sourceId < 0 || sourceId >= menu.slots.size()) {
			return ItemStack.EMPTY;
		}
		Slot source = menu.slots.get(sourceId);
		if (source instanceof ResultSlot
				|| source instanceof MerchantResultSlot
				|| !source.mayPickup(player)
				|| !source.hasItem()) {
			return ItemStack.EMPTY;
		}
		List<Integer> targets = routes.targets(sourceId);
		for (int target : targets) {
			// Every id is checked before the first move, so a bad route throws without leaving a
			// half-done transfer.
			if (target < 0 || target >= menu.slots.size() || target == sourceId) {
				throw new IllegalArgumentException(
						"Route does not match this menu");
			}
		}
		var original = source.getItem().copy();
		var remaining = original.copy();
		// First pass merges into matching stacks, second pass fills empty slots.
		for (int pass = 0; pass < 2 && !remaining.isEmpty(); pass++) {
			for (int targetId : targets) {
				var target = menu.slots.get(targetId);
				// Skips a target backed by the same container slot as the source, empty targets on
				// pass 0, and occupied targets on pass 1.
				if (target.container == source.container
						&& target.getContainerSlot() == source.getContainerSlot()
						|| (pass == 0) == target.getItem().isEmpty()
						|| !target.mayPlace(remaining)) {
					continue;
				}
				var current = target.getItem();
				if (!current.isEmpty() && !ItemStack.isSameItemSameComponents(
						current, remaining)) {
					continue;
				}
				// For example, 40 items with a stack limit of 64 over a target holding 50 give a
				// capacity of 14, so the target becomes 64 and 26 remain.
				int capacity = Math.min(remaining.getMaxStackSize(),
						target.getMaxStackSize(remaining)) - current.getCount();
				int transfer = Math.min(capacity, remaining.getCount());
				if (transfer <= 0) {
					continue;
				}
				var accepted = remaining.copyWithCount(current.getCount()
						+ transfer);
				remaining.shrink(transfer);
				target.setByPlayer(accepted);
				if (remaining.isEmpty()) {
					break;
				}
			}
		}
		int moved = original.getCount() - remaining.getCount();
		if (moved == 0) {
			return ItemStack.EMPTY;
		}
		source.setByPlayer(remaining);
		source.onQuickCraft(remaining, original);
		source.onTake(player, original.copyWithCount(moved));
		// The returned stack is the pre-move copy, not the leftover.
		return original;
	}
}
