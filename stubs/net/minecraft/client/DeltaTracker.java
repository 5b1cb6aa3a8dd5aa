package net.minecraft.client;

/** Stand-in for the client's frame timing: how far the frame is into the next game tick. */
public final class DeltaTracker {
	/** The stand-in game draws each frame at the start of a tick. */
	public float getGameTimeDeltaPartialTick(boolean runsNormally) {
		// Fixed values here; the game's tracker returns the measured fraction of the current tick.
		return runsNormally ? 0 : 1;
	}
}
