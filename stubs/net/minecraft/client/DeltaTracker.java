package net.minecraft.client;

/** Stand-in for the client's frame timing: how far the frame is into the next game tick. */
public final class DeltaTracker {
	private float partialTick;

	public float getGameTimeDeltaPartialTick(boolean runsNormally) {
		return runsNormally ? partialTick : 1;
	}

	/** Sets how far into the next tick the current frame is, from 0 to 1. */
	public void setPartialTick(float partialTick) {
		this.partialTick = partialTick;
	}
}
