package net.minecraft.server.packs;

import java.io.IOException;
import java.io.InputStream;

import net.minecraft.resources.Identifier;

/** Stand-in for an open pack: its files by type and id. */
public interface PackResources extends PackMetadataResources, AutoCloseable {
	boolean hasResource(PackType type, Identifier id);

	InputStream open(PackType type, Identifier id) throws IOException;

	/** Whether the pack stays off the pack selection screen. */
	default boolean isHidden() {
		return false;
	}

	@Override
	default void close() {}
}
