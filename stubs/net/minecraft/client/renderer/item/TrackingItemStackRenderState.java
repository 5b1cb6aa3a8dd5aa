package net.minecraft.client.renderer.item;

/** Stand-in for an item's resolved model: what identifies its look, and whether it animates. */
public class TrackingItemStackRenderState {
	Object modelIdentity;
	boolean animated;

	public Object getModelIdentity() {
		return modelIdentity;
	}

	public boolean isAnimated() {
		return animated;
	}
}
