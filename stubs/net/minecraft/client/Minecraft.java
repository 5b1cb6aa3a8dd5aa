package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;

import java.io.File;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.player.Player;

/**
 * Stand-in for Minecraft's client: its thread and task queue, game directory, resources, and
 * the window with its main render target once {@link #createWindow} made them, the player and
 * level while in a world, and what drawing items needs.
 */
public class Minecraft {
	private static Minecraft instance;

	public final File gameDirectory;
	public final Font font = new Font();
	public Player player;
	public ClientLevel level;
	private final DeltaTracker deltaTracker = new DeltaTracker();
	private final ItemModelResolver itemModelResolver = new ItemModelResolver();
	private final Thread thread = Thread.currentThread();
	private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();
	private final ResourceManager resourceManager = new ResourceManager();
	private Window window;
	private RenderTarget mainRenderTarget;

	public Minecraft(File gameDirectory) {
		this.gameDirectory = gameDirectory;
		instance = this;
	}

	public static Minecraft getInstance() {
		return instance;
	}

	/** Queues {@code task} for the client thread, which runs it in {@link #runAllTasks}. */
	public void schedule(Runnable task) {
		tasks.add(task);
	}

	public boolean isSameThread() {
		return Thread.currentThread() == thread;
	}

	/** Runs the tasks queued so far, as the client does before each tick and frame. */
	public void runAllTasks() {
		// Counts the queue first, so tasks queued while these run wait for the next call; the
		// game's loop keeps polling until the queue is empty.
		for (int left = tasks.size(); left > 0; left--) {
			var task = tasks.poll();
			if (task == null) {
				return;
			}
			task.run();
		}
	}

	public ResourceManager getResourceManager() {
		return resourceManager;
	}

	public DeltaTracker getDeltaTracker() {
		return deltaTracker;
	}

	public ItemModelResolver getItemModelResolver() {
		return itemModelResolver;
	}

	/** Opens the game window and its main render target, in the window's GL context. */
	public void createWindow(int width, int height, double guiScale) {
		window = new Window(width, height, guiScale);
		mainRenderTarget = new RenderTarget(width, height);
	}

	public Window getWindow() {
		return window;
	}

	public RenderTarget getMainRenderTarget() {
		return mainRenderTarget;
	}

	/** Releases the window and its render target. */
	public void stop() {
		// Releases the window at once, whereas the game's stop only ends its main loop, which
		// closes the window afterwards.
		if (window != null) {
			mainRenderTarget.destroyBuffers();
			window.close();
		}
	}
}
