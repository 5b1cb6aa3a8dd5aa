/*
 * Carries menu sync over three payload types that share one record and codec. Action fragments go
 * to the server, where the player's open synced menu reassembles them, runs the action, streams
 * any changed state back in batches, and then answers. State and answer chunks go to the client,
 * where state is applied and an answer lowers the pending count. A chunk whose container id no
 * longer matches the player's open synced menu is dropped, and an action for it is answered once
 * so the client stops waiting.
 */
package dev.lanralix.forge.sync;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * The payloads of menu synchronization. Each names its menu by container id; a body longer than
 * one payload allows goes as several, the last one flagged.
 */
public final class MenuSyncNetwork {
	/** Client to server: a fragment of an encoded action request. */
	static final CustomPacketPayload.Type<Chunk> ACTION = type("menu_action");
	/** Server to client: a batch of encoded menu state. */
	static final CustomPacketPayload.Type<Chunk> STATE = type("menu_state");
	/** Server to client: a request was handled or refused; the body is empty. */
	static final CustomPacketPayload.Type<Chunk> ANSWER = type("menu_answer");

	/**
	 * The type field only selects the payload: the codec writes the id, the last flag and the
	 * body, and each codec restores its own type.
	 */
	record Chunk(Type<Chunk> type, int containerId, boolean last, byte[] body)
			implements CustomPacketPayload {}

	private MenuSyncNetwork() {}

	/** Registers the payloads and their handlers; the mod calls this for NeoForge's event. */
	public static void register(RegisterPayloadHandlersEvent event) {
		event.registrar("1")
				.playToServer(ACTION, codec(ACTION), MenuSyncNetwork::onAction)
				.playToClient(STATE, codec(STATE), MenuSyncNetwork::onState)
				.playToClient(ANSWER, codec(ANSWER), MenuSyncNetwork::onAnswer);
	}

	/** Splits {@code body} into chunks of at most {@code max} bytes; an empty body is one chunk. */
	static List<Chunk> split(CustomPacketPayload.Type<Chunk> type, int containerId, byte[] body,
			int max) {
		var chunks = new ArrayList<Chunk>();
		int from = 0;
		do {
			// With a 10-byte body and a max of 4, the chunks cover 0 to 4, 4 to 8 and 8 to 10, and
			// only the third is last; an empty body gives one empty chunk flagged last.
			int to = Math.min(body.length, from + max);
			chunks.add(new Chunk(type, containerId, to == body.length,
					Arrays.copyOfRange(body, from, to)));
			from = to;
		} while (from < body.length);
		return chunks;
	}

	private static void onAction(Chunk chunk, IPayloadContext context) {
		// Handlers of the to-server payload run for a server player.
		var player = (ServerPlayer) context.player();
		var binding = bound(player, chunk.containerId());
		if (binding == null) {
			// A request for a menu the player no longer has open is refused as a whole, once.
			if (chunk.last()) {
				MenuSync.LOG.warn("Refused menu action for container " + chunk.containerId()
						+ ", which is not the player's open synced menu", null);
				answer(player, chunk.containerId());
			}
			return;
		}
		var body = binding.collect(chunk.body(), chunk.last());
		// A null result ends handling here, with no state sent and no answer.
		if (body == null) {
			return;
		}
		binding.runAction(body, player);
		var state = binding.changedState();
		// When nothing changed, no state is sent, but the answer still follows.
		if (state != null) {
			for (var batch : split(STATE, chunk.containerId(), state,
					MenuTransportLimits.MAX_STATE_BATCH_BYTES)) {
				PacketDistributor.sendToPlayer(player, batch);
			}
		}
		// Sent after the state, so the client has it once it stops sending.
		answer(player, chunk.containerId());
	}

	private static void onState(Chunk chunk, IPayloadContext context) {
		var binding = bound(context.player(), chunk.containerId());
		// State for a menu that is no longer open is ignored, as is any chunk for which collect
		// gives null.
		var state = binding == null ? null : binding.collect(chunk.body(), chunk.last());
		if (state != null) {
			binding.applyState(state);
		}
	}

	private static void onAnswer(Chunk chunk, IPayloadContext context) {
		var binding = bound(context.player(), chunk.containerId());
		// Answers for a menu that is no longer open are ignored; the pending map is weak, so such
		// bindings can still leave it.
		if (binding != null) {
			ClientMenuSync.answered(binding);
		}
	}

	private static void answer(ServerPlayer player, int containerId) {
		PacketDistributor.sendToPlayer(player, new Chunk(ANSWER, containerId, true, new byte[0]));
	}

	/** The binding of the player's open menu if it has {@code containerId} and is synced. */
	private static MenuSync<?> bound(Player player, int containerId) {
		var menu = player.containerMenu;
		// The id must match the player's current menu and that menu must be a SyncedMenu;
		// otherwise the result is null.
		return menu != null && menu.containerId == containerId && menu instanceof SyncedMenu synced
				? synced.menuSync() : null;
	}

	private static CustomPacketPayload.Type<Chunk> type(String path) {
		return new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("lanralix", path));
	}

	private static StreamCodec<FriendlyByteBuf, Chunk> codec(CustomPacketPayload.Type<Chunk> type) {
		return new StreamCodec<>() {
			@Override
			public Chunk decode(FriendlyByteBuf buffer) {
				// Fields are read in the order that encode writes them.
				return new Chunk(type, buffer.readVarInt(), buffer.readBoolean(),
						buffer.readByteArray());
			}

			@Override
			public void encode(FriendlyByteBuf buffer, Chunk chunk) {
				buffer.writeVarInt(chunk.containerId());
				buffer.writeBoolean(chunk.last());
				buffer.writeByteArray(chunk.body());
			}
		};
	}
}
