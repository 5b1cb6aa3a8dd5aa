package dev.lanralix.forge.sync;

/** Opt into Lanralix menu synchronization on any AbstractContainerMenu. */
public interface SyncedMenu {
	/**
	 * Since MenuSync has only the bind factory, the result comes from MenuSync.bind.
	 */
	MenuSync<?> menuSync();
}
