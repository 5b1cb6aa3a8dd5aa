/*
 * Pairs a menu-state encoder with a decoder that writes bytes back into a menu.
 * SyncBinding.changedState calls encode on the server, and applyState calls apply on the client.
 */
package dev.lanralix.sync.state;

import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * The menu state a binding keeps in step from server to client, with its own codec: the server
 * encodes the menu's state to bytes and the client applies those bytes to its copy of the menu.
 */
public final class SyncSchema<M> {
	private final Function<? super M, byte[]> encoder;
	private final BiConsumer<? super M, byte[]> decoder;

	public SyncSchema(Function<? super M, byte[]> encoder, BiConsumer<? super M, byte[]> decoder) {
		this.encoder = encoder;
		this.decoder = decoder;
	}

	/** Encodes {@code menu}'s current state. */
	public byte[] encode(M menu) {
		return encoder.apply(menu);
	}

	/** Applies a state that {@link #encode} produced to {@code menu}. */
	public void apply(M menu, byte[] state) {
		// Changes the given menu in place and returns nothing.
		decoder.accept(menu, state);
	}
}
