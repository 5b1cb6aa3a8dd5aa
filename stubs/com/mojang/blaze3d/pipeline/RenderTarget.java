/*
 * Builds a framebuffer with a colour texture and a depth-stencil buffer. clear() binds it, sets
 * the full viewport, clears all three buffers, then rebinds framebuffer 0.
 */
package com.mojang.blaze3d.pipeline;

import static org.lwjgl.opengl.GL33C.*;

/**
 * Stand-in for the game's main render target: a framebuffer with an RGBA8 colour texture and a
 * depth-stencil buffer, in the current GL context.
 */
public class RenderTarget {
	public final int width;
	public final int height;
	public final int frameBufferId;
	private final int colorTextureId;
	private final int depthBufferId;

	public RenderTarget(int width, int height) {
		this.width = width;
		this.height = height;
		colorTextureId = glGenTextures();
		glBindTexture(GL_TEXTURE_2D, colorTextureId);
		glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA8, width, height, 0, GL_RGBA, GL_UNSIGNED_BYTE, 0L);
		glBindTexture(GL_TEXTURE_2D, 0);
		depthBufferId = glGenRenderbuffers();
		glBindRenderbuffer(GL_RENDERBUFFER, depthBufferId);
		glRenderbufferStorage(GL_RENDERBUFFER, GL_DEPTH24_STENCIL8, width, height);
		glBindRenderbuffer(GL_RENDERBUFFER, 0);
		frameBufferId = glGenFramebuffers();
		glBindFramebuffer(GL_FRAMEBUFFER, frameBufferId);
		glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, colorTextureId, 0);
		glFramebufferRenderbuffer(GL_FRAMEBUFFER, GL_DEPTH_STENCIL_ATTACHMENT, GL_RENDERBUFFER, depthBufferId);
		glBindFramebuffer(GL_FRAMEBUFFER, 0);
	}

	/** Fills the colour buffer, as the game clears it before drawing a frame. */
	public void clear(float red, float green, float blue, float alpha) {
		glBindFramebuffer(GL_FRAMEBUFFER, frameBufferId);
		glViewport(0, 0, width, height);
		glClearColor(red, green, blue, alpha);
		glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT | GL_STENCIL_BUFFER_BIT);
		glBindFramebuffer(GL_FRAMEBUFFER, 0);
	}

	public void destroyBuffers() {
		glDeleteFramebuffers(frameBufferId);
		glDeleteRenderbuffers(depthBufferId);
		glDeleteTextures(colorTextureId);
	}
}
