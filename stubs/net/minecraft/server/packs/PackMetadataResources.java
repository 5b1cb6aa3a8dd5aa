package net.minecraft.server.packs;

import java.io.IOException;
import java.io.InputStream;

/** Stand-in for what a pack's metadata is read from: the files at its root, such as pack.mcmeta. */
public interface PackMetadataResources {
	/** Opens the root file {@code name}, or null when the pack has none. */
	InputStream getRootResource(String name) throws IOException;
}
