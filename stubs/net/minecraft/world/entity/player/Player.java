package net.minecraft.world.entity.player;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemCooldowns;

/** Stand-in for Minecraft's Player: its open menu, health and whether it is spectating. */
public class Player {
	public AbstractContainerMenu containerMenu;
	private final ItemCooldowns cooldowns = new ItemCooldowns();
	private float health = 20;
	private boolean spectator;

	public void setHealth(float health) {
		// Not clamped here; the game keeps health between zero and the maximum.
		this.health = health;
	}

	public ItemCooldowns getCooldowns() {
		return cooldowns;
	}

	public boolean isAlive() {
		return health > 0;
	}

	public boolean isSpectator() {
		return spectator;
	}

	/** Stands in for switching the game mode to or from spectator. */
	public void setSpectator(boolean spectator) {
		this.spectator = spectator;
	}
}
