package net.minecraft.server.packs;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.resources.Identifier;

/** Stand-in for a pack served from a folder: {@code <type folder>/<namespace>/<path>} below it. */
public class PathPackResources implements PackResources {
	private final PackLocationInfo location;
	private final Path root;

	public PathPackResources(PackLocationInfo location, Path root) {
		this.location = location;
		this.root = root;
	}

	public PackLocationInfo location() {
		return location;
	}

	private Path file(PackType type, Identifier id) {
		var text = id.toString();
		int colon = text.indexOf(':');
		return root.resolve(type.getDirectory()).resolve(text.substring(0, colon)).resolve(text.substring(colon + 1));
	}

	@Override
	public boolean hasResource(PackType type, Identifier id) {
		return Files.isRegularFile(file(type, id));
	}

	@Override
	public InputStream open(PackType type, Identifier id) throws IOException {
		return Files.newInputStream(file(type, id));
	}

	@Override
	public InputStream getRootResource(String name) throws IOException {
		var file = root.resolve(name);
		return Files.isRegularFile(file) ? Files.newInputStream(file) : null;
	}
}
