package net.minecraft.network;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/** Stand-in for Minecraft's FriendlyByteBuf: a byte buffer written in full, then read back. */
public class FriendlyByteBuf {
	private final ByteArrayOutputStream written = new ByteArrayOutputStream();
	private ByteBuffer reading;

	public FriendlyByteBuf writeVarInt(int value) {
		while ((value & ~0x7F) != 0) {
			written.write(value & 0x7F | 0x80);
			value >>>= 7;
		}
		written.write(value);
		return this;
	}

	public int readVarInt() {
		int value = 0;
		for (int shift = 0; ; shift += 7) {
			byte b = read().get();
			value |= (b & 0x7F) << shift;
			if (b >= 0) {
				return value;
			}
		}
	}

	public FriendlyByteBuf writeBoolean(boolean value) {
		written.write(value ? 1 : 0);
		return this;
	}

	public boolean readBoolean() {
		return read().get() != 0;
	}

	public FriendlyByteBuf writeByteArray(byte[] bytes) {
		writeVarInt(bytes.length);
		written.writeBytes(bytes);
		return this;
	}

	public byte[] readByteArray() {
		var bytes = new byte[readVarInt()];
		read().get(bytes);
		return bytes;
	}

	private ByteBuffer read() {
		if (reading == null) {
			// Snapshots the bytes on first read, so later writes aren't seen, unlike Netty's
			// buffer, which reads whatever was written.
			reading = ByteBuffer.wrap(written.toByteArray());
		}
		return reading;
	}
}
