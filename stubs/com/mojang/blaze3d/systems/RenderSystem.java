package com.mojang.blaze3d.systems;

import net.minecraft.client.Minecraft;

/** Stand-in for Mojang's RenderSystem: the render thread is the client's thread. */
public final class RenderSystem {
	private RenderSystem() {}

	public static void assertOnRenderThread() {
		if (!Minecraft.getInstance().isSameThread()) {
			throw new IllegalStateException("Rendersystem called from wrong thread");
		}
	}
}
