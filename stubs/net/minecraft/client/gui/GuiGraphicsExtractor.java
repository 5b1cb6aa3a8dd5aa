package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.state.gui.GuiItemRenderState;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fStack;

/**
 * Stand-in for the game's GUI drawing front: what is drawn is collected into a render state, in
 * GUI units under the current pose, for the GUI renderer to draw later.
 */
public class GuiGraphicsExtractor {
	private final Minecraft minecraft;
	private final GuiRenderState state;
	private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

	public GuiGraphicsExtractor(Minecraft minecraft, GuiRenderState state, int mouseX, int mouseY) {
		this.minecraft = minecraft;
		this.state = state;
	}

	public int guiWidth() {
		// Rounds down; the game's scaled width rounds up, so 641 pixels at scale 2 give 320 here
		// but 321 there.
		return (int) (minecraft.getWindow().getWidth() / minecraft.getWindow().getGuiScale());
	}

	public int guiHeight() {
		return (int) (minecraft.getWindow().getHeight() / minecraft.getWindow().getGuiScale());
	}

	public Matrix3x2fStack pose() {
		return pose;
	}

	/** Draws the stack's item, a 16 x 16 unit square from {@code x}, {@code y}. */
	public void item(ItemStack stack, int x, int y) {
		if (!stack.isEmpty()) {
			state.submitItem(new GuiItemRenderState(stack.copy(), new Matrix3x2f(pose), x, y));
		}
	}

	/** The count and bars over an item; the stand-in renderer draws none of them. */
	public void itemDecorations(Font font, ItemStack stack, int x, int y) {}
}
