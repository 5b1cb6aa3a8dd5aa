package net.neoforged.neoforge.client.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/** Stand-in for NeoForge's ClientPacketDistributor: sends payloads from the client. */
public final class ClientPacketDistributor {
	private ClientPacketDistributor() {}

	public static void sendToServer(CustomPacketPayload payload) {
		// Only queues; nothing arrives until deliver runs.
		NetworkRegistry.send(true, null, payload);
	}
}
