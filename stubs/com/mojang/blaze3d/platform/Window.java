/*
 * Opens a hidden window whose size stays as constructed, where the game's window is shown and
 * follows resizes.
 */
package com.mojang.blaze3d.platform;

import static org.lwjgl.glfw.GLFW.*;

import org.lwjgl.opengl.GL;

/**
 * Stand-in for the game's window: a hidden GLFW window whose OpenGL 3.3 core context is made
 * current on the thread that creates it (under Xvfb, Mesa's software OpenGL).
 */
public final class Window implements AutoCloseable {
	private final long handle;
	private final int width;
	private final int height;
	private final double guiScale;

	public Window(int width, int height, double guiScale) {
		if (!glfwInit()) {
			throw new IllegalStateException("GLFW cannot start; is DISPLAY set?");
		}
		glfwDefaultWindowHints();
		glfwWindowHint(GLFW_VISIBLE, GLFW_FALSE);
		glfwWindowHint(GLFW_CONTEXT_VERSION_MAJOR, 3);
		glfwWindowHint(GLFW_CONTEXT_VERSION_MINOR, 3);
		glfwWindowHint(GLFW_OPENGL_PROFILE, GLFW_OPENGL_CORE_PROFILE);
		glfwWindowHint(GLFW_OPENGL_FORWARD_COMPAT, GLFW_TRUE);
		handle = glfwCreateWindow(width, height, "Minecraft", 0, 0);
		if (handle == 0) {
			throw new IllegalStateException("No OpenGL 3.3 context for the game window");
		}
		glfwMakeContextCurrent(handle);
		GL.createCapabilities();
		this.width = width;
		this.height = height;
		this.guiScale = guiScale;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public double getGuiScale() {
		return guiScale;
	}

	@Override
	public void close() {
		GL.setCapabilities(null);
		glfwMakeContextCurrent(0);
		glfwDestroyWindow(handle);
	}
}
