package net.minecraft;

import net.minecraft.server.packs.PackType;

/** Stand-in for Minecraft's SharedConstants: the running version's pack formats. */
public final class SharedConstants {
	/** Stand-in for the game version's data. */
	public interface WorldVersion {
		PackFormat packVersion(PackType type);
	}

	/** A pack format, major and minor. */
	public record PackFormat(int major, int minor) {}

	private SharedConstants() {}

	public static WorldVersion getCurrentVersion() {
		// Fixed formats here; the game's come from its version data.
		return type -> type == PackType.CLIENT_RESOURCES ? new PackFormat(69, 0) : new PackFormat(88, 0);
	}
}
