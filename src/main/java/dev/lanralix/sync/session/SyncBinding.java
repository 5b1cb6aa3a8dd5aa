/*
 * Carries one menu's actions from client to server and its state from server to client. A request
 * is the action id in writeUTF form followed by the action's own value bytes. The server joins the
 * fragments with collect, and runAction then looks the id up among the registered SyncActions.
 * State goes out only when changedState finds new bytes, and the client passes a reassembled body
 * to applyState.
 */
package dev.lanralix.sync.session;

import dev.lanralix.sync.state.SyncSchema;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;

/**
 * Binds one menu {@code M} to its {@link SyncSchema}. The transport calls the public members: on
 * the client it sends {@link #encodeAction} and applies state batches, on the server it collects
 * action fragments, runs them for player {@code P} and sends {@link #changedState}. {@code B} is
 * the binding's own type.
 */
public abstract class SyncBinding<M, P, B extends SyncBinding<M, P, B>> {
	private final M menu;
	private final SyncSchema<M> schema;
	private final SyncLog log;
	// Fragments (server) or state batches (client) received so far for the body under way.
	private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();
	/**
	 * The last state changedState returned; null at first, so the first call returns the encoded
	 * state.
	 */
	private byte[] sentState;

	protected SyncBinding(M menu, SyncSchema<M> schema, SyncLog log) {
		this.menu = menu;
		this.schema = schema;
		this.log = log;
	}

	/** The bound menu. */
	public M menu() {
		return menu;
	}

	/** Names this binding's menu on the wire. */
	protected abstract int menuId();

	/** Encodes a request: the action's id, then its encoded value. */
	public <V> byte[] encodeAction(SyncAction<? super M, P, V> action, V value) {
		var bytes = new ByteArrayOutputStream();
		try (var out = new DataOutputStream(bytes)) {
			// writeUTF puts a two-byte length before the id, so runAction knows where the value
			// begins; an id of "open" takes 6 bytes before the value.
			out.writeUTF(action.id());
			out.write(action.encode(value));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return bytes.toByteArray();
	}

	/** Adds one received fragment or batch; returns the whole body once the last one came. */
	public byte[] collect(byte[] chunk, boolean last) {
		// Chunks are joined in arrival order: with chunks of 3 and 2 bytes, the second flagged
		// last, the call returns a 5-byte body and empties the buffer for the next body.
		incoming.writeBytes(chunk);
		if (!last) {
			return null;
		}
		var body = incoming.toByteArray();
		incoming.reset();
		return body;
	}

	/**
	 * Runs a request that {@link #encodeAction} encoded for {@code player}. A request that names
	 * no registered action or fails is logged, never thrown, since it comes from a client.
	 */
	@SuppressWarnings("unchecked")
	public void runAction(byte[] body, P player) {
		try {
			var in = new DataInputStream(new ByteArrayInputStream(body));
			// A body too short for its id makes readUTF throw an IOException, which is logged like
			// an unknown id.
			var id = in.readUTF();
			var action = (SyncAction<M, P, ?>) SyncAction.byId(id);
			if (action == null) {
				throw new IllegalArgumentException("Unknown menu action " + id);
			}
			// Everything after the id is the action's value.
			action.run(menu, player, in.readAllBytes());
		} catch (IOException | RuntimeException e) {
			log.warn("Menu action failed on menu " + menuId(), e);
		}
	}

	/** The menu's state if it changed since the last call returned it, else null. */
	public byte[] changedState() {
		// Encoded on every call and compared by content: after [1, 2] was returned, [1, 2] again
		// gives null, while [1, 3] is returned and remembered.
		var state = schema.encode(menu);
		if (Arrays.equals(state, sentState)) {
			return null;
		}
		sentState = state;
		return state;
	}

	/** Applies a whole state body from the server to this (client) menu. */
	public void applyState(byte[] state) {
		schema.apply(menu, state);
	}
}
