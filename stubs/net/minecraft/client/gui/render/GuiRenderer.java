package net.minecraft.client.gui.render;

import static org.lwjgl.opengl.GL33C.*;

import java.awt.Color;
import java.util.Set;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import net.minecraft.client.renderer.state.gui.BlitRenderState;
import net.minecraft.client.renderer.state.gui.GuiItemRenderState;
import net.minecraft.client.renderer.state.gui.GuiRenderState;

/**
 * Stand-in for the game's GUI renderer, drawing into the bound framebuffer. The game's item
 * renderer is a renderer this stand-in doesn't rebuild: each item becomes one solid square,
 * coloured from its item's id, where the item blitter places it.
 */
public final class GuiRenderer {
	private final GuiRenderState state;

	public GuiRenderer(GuiRenderState state) {
		this.state = state;
	}

	public void render(Function2<? super Integer, ? super Set<Object>, ? extends Function1<? super GuiItemRenderState, BlitRenderState>> itemBlitter) {
		int[] viewport = new int[4];
		glGetIntegerv(GL_VIEWPORT, viewport);
		glEnable(GL_SCISSOR_TEST);
		var items = state.items();
		for (int i = 0; i < items.size(); i++) {
			var item = items.get(i);
			var blit = itemBlitter.invoke(i, Set.of("items")).invoke(item);
			// Inset by an eighth, so the shape stands apart from the cell around it.
			int inset = (blit.x1() - blit.x0()) / 8;
			var color = new Color(Color.HSBtoRGB((item.itemStack().getItem().toString().hashCode() & 0xffff) / 65536f, 0.75f, 0.9f));
			glScissor(blit.x0() + inset, viewport[3] - blit.y1() + inset, blit.x1() - blit.x0() - 2 * inset, blit.y1() - blit.y0() - 2 * inset);
			glClearColor(color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f, 1);
			glClear(GL_COLOR_BUFFER_BIT);
		}
		glDisable(GL_SCISSOR_TEST);
	}
}
