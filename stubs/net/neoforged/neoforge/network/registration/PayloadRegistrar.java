package net.neoforged.neoforge.network.registration;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/** Stand-in for NeoForge's PayloadRegistrar: registers payloads with the in-process channel. */
public class PayloadRegistrar {
	public <T extends CustomPacketPayload> PayloadRegistrar playToServer(
			CustomPacketPayload.Type<T> type, StreamCodec<? super FriendlyByteBuf, T> codec,
			IPayloadHandler<T> handler) {
		// Direction is just a flag here; NeoForge's registrar records the play protocol and
		// serverbound flow.
		NetworkRegistry.register(true, type, codec, handler);
		return this;
	}

	public <T extends CustomPacketPayload> PayloadRegistrar playToClient(
			CustomPacketPayload.Type<T> type, StreamCodec<? super FriendlyByteBuf, T> codec,
			IPayloadHandler<T> handler) {
		NetworkRegistry.register(false, type, codec, handler);
		return this;
	}
}
