package net.neoforged.neoforge.network.registration;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * Stand-in for NeoForge's NetworkRegistry, reduced to one connection inside this process: a client
 * player and its server player. Payloads are encoded on sending, queued, and decoded and handled
 * by {@link #deliver}, as a real connection delivers them later on the receiving main thread.
 */
public final class NetworkRegistry {
	private record Registration(StreamCodec<? super FriendlyByteBuf, ?> codec,
			IPayloadHandler<?> handler) {}

	private record Packet(boolean toServer, CustomPacketPayload.Type<?> type, FriendlyByteBuf buffer) {}

	private static final Map<CustomPacketPayload.Type<?>, Registration> TO_SERVER = new HashMap<>();
	private static final Map<CustomPacketPayload.Type<?>, Registration> TO_CLIENT = new HashMap<>();
	private static final Queue<Packet> QUEUE = new ArrayDeque<>();
	private static Player client;
	private static ServerPlayer server;

	private NetworkRegistry() {}

	static void register(boolean toServer, CustomPacketPayload.Type<?> type,
			StreamCodec<? super FriendlyByteBuf, ?> codec, IPayloadHandler<?> handler) {
		(toServer ? TO_SERVER : TO_CLIENT).put(type, new Registration(codec, handler));
	}

	/** Connects {@code client} to the server as {@code server}, dropping anything still queued. */
	public static void connect(Player client, ServerPlayer server) {
		NetworkRegistry.client = client;
		NetworkRegistry.server = server;
		QUEUE.clear();
	}

	@SuppressWarnings("unchecked")
	public static void send(boolean toServer, ServerPlayer to, CustomPacketPayload payload) {
		// A payload for any server player but the connected one is dropped without error.
		if (!toServer && to != server) {
			return;
		}
		var registration = (toServer ? TO_SERVER : TO_CLIENT).get(payload.type());
		if (registration == null) {
			throw new IllegalStateException("Payload not registered: " + payload.type().id());
		}
		var buffer = new FriendlyByteBuf();
		((StreamCodec<FriendlyByteBuf, CustomPacketPayload>) registration.codec()).encode(buffer, payload);
		QUEUE.add(new Packet(toServer, payload.type(), buffer));
	}

	/** Handles queued payloads, and those they send in turn, until none is left. */
	@SuppressWarnings("unchecked")
	public static void deliver() {
		for (Packet packet; (packet = QUEUE.poll()) != null; ) {
			var registration = (packet.toServer() ? TO_SERVER : TO_CLIENT).get(packet.type());
			var payload = registration.codec().decode(packet.buffer());
			Player receiver = packet.toServer() ? server : client;
			((IPayloadHandler<Object>) registration.handler()).handle(payload, () -> receiver);
		}
	}
}
