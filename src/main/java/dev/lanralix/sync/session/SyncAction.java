/*
 * Keeps one table of actions by id for the whole process. register builds an action and claims its
 * id. SyncBinding.encodeAction writes the id and encode's bytes. On the server,
 * SyncBinding.runAction finds the action with byId and calls run, which decodes the bytes and
 * hands the value to the handler.
 */
package dev.lanralix.sync.session;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * An action the client asks for with a value of type {@code V}, run on the server for menu
 * {@code M} and player {@code P}. Actions are registered once by id, so that the server can find
 * the one a request names.
 */
public final class SyncAction<M, P, V> {

	/** Runs an action on the server. */
	@FunctionalInterface
	public interface Handler<M, P, V> {
		void run(M menu, P player, V value);
	}

	/**
	 * Static and concurrent, so every binding in the process looks actions up in one table,
	 * whichever thread registered them.
	 */
	private static final Map<String, SyncAction<?, ?, ?>> ACTIONS = new ConcurrentHashMap<>();

	private final String id;
	private final Function<? super V, byte[]> encoder;
	private final Function<byte[], ? extends V> decoder;
	private final Handler<? super M, ? super P, ? super V> handler;

	private SyncAction(String id, Function<? super V, byte[]> encoder,
			Function<byte[], ? extends V> decoder, Handler<? super M, ? super P, ? super V> handler) {
		this.id = id;
		this.encoder = encoder;
		this.decoder = decoder;
		this.handler = handler;
	}

	/**
	 * Registers the action {@code id}, whose value {@code encoder} turns into bytes and
	 * {@code decoder} back; an id can be registered only once.
	 */
	public static <M, P, V> SyncAction<M, P, V> register(String id,
			Function<? super V, byte[]> encoder, Function<byte[], ? extends V> decoder,
			Handler<? super M, ? super P, ? super V> handler) {
		var action = new SyncAction<M, P, V>(id, encoder, decoder, handler);
		// putIfAbsent claims the id in one step; a second registration of the same id throws and
		// the first action stays.
		if (ACTIONS.putIfAbsent(id, action) != null) {
			throw new IllegalArgumentException("Menu action already registered: " + id);
		}
		return action;
	}

	/** Names this action in a request. */
	public String id() {
		return id;
	}

	/**
	 * Null for an unregistered id, which runAction turns into a logged failure.
	 */
	static SyncAction<?, ?, ?> byId(String id) {
		return ACTIONS.get(id);
	}

	byte[] encode(V value) {
		return encoder.apply(value);
	}

	void run(M menu, P player, byte[] value) {
		// Exceptions from the decoder or handler reach the caller.
		handler.run(menu, player, decoder.apply(value));
	}
}
