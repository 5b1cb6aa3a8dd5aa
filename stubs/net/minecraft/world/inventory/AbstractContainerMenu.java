package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;

/** Stand-in for Minecraft's AbstractContainerMenu: an id and the slots added to it. */
public abstract class AbstractContainerMenu {
	public final List<Slot> slots = new ArrayList<>();
	public final int containerId;

	protected AbstractContainerMenu(int containerId) {
		this.containerId = containerId;
	}

	protected Slot addSlot(Slot slot) {
		slot.index = slots.size();
		slots.add(slot);
		return slot;
	}

	public abstract boolean stillValid(Player player);
}
