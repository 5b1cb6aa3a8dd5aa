/*
 * Sends a binding's encoded action to the server as fragments and counts unanswered requests per
 * binding. sending reports whether any request is outstanding, until answered has brought the
 * count back to zero.
 */
package dev.lanralix.forge.sync;

import dev.lanralix.sync.action.ActionSubmission;
import dev.lanralix.sync.session.SyncAction;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/** The client's half of menu synchronization: sends action requests to the server. */
public final class ClientMenuSync {
	// Requests the server has not answered yet, per binding; touched on the client thread only.
	// Weak, so a binding whose menu closed before its answer came does not linger.
	private static final Map<MenuSync<?>, Integer> PENDING = new WeakHashMap<>();

	private ClientMenuSync() {}

	/** Sends {@code action} with {@code value} for the binding's menu, in fragments. */
	static <M extends AbstractContainerMenu, V> ActionSubmission request(MenuSync<M> binding,
			SyncAction<? super M, ServerPlayer, V> action, V value) {
		var body = binding.encodeAction(action, value);
		var fragments = MenuSyncNetwork.split(MenuSyncNetwork.ACTION, binding.menuId(), body,
				MenuTransportLimits.MAX_ACTION_FRAGMENT_BYTES);
		// Counted before sending, so an answer can never arrive for a request not yet counted.
		PENDING.merge(binding, 1, Integer::sum);
		// Fragments go out in order, with the one flagged last at the end.
		fragments.forEach(ClientPacketDistributor::sendToServer);
		// The submission records the encoded size and how many fragments were sent.
		return new ActionSubmission(body.length, fragments.size());
	}

	/** Whether a request for the binding's menu still awaits the server's answer. */
	static boolean sending(MenuSync<?> binding) {
		return PENDING.containsKey(binding);
	}

	/** The server has handled, or refused, one request of {@code binding}. */
	static void answered(MenuSync<?> binding) {
		// Returning null removes the entry: a count of 2 becomes 1, a count of 1 disappears, and
		// an absent binding stays absent.
		PENDING.computeIfPresent(binding, (key, count) -> count > 1 ? count - 1 : null);
	}
}
