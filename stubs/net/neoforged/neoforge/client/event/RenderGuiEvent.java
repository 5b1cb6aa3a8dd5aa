package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Stand-in for NeoForge's HUD render events. */
public abstract class RenderGuiEvent extends Event {
	/** After the game drew its HUD into the main render target. */
	public static class Post extends RenderGuiEvent {}
}
