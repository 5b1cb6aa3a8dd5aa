package net.minecraft.world.entity.player;

import net.minecraft.world.inventory.AbstractContainerMenu;

/** Stand-in for Minecraft's Player: its open menu, health and whether it is spectating. */
public class Player {
	public AbstractContainerMenu containerMenu;
	private float health = 20;
	private boolean spectator;

	public void setHealth(float health) {
		this.health = health;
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
