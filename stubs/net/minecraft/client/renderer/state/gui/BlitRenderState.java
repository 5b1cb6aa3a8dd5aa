package net.minecraft.client.renderer.state.gui;

/** Stand-in for a blit: the pixel rectangle of the target, top left origin, an image goes to. */
public record BlitRenderState(int x0, int y0, int x1, int y1) {}
