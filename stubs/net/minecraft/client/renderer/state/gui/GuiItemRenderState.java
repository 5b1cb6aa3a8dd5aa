package net.minecraft.client.renderer.state.gui;

import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2f;

/** Stand-in for an item to draw in the GUI: its stack, the pose and its corner in GUI units. */
public record GuiItemRenderState(ItemStack itemStack, Matrix3x2f pose, int x, int y) {}
