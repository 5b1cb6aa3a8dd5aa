package net.minecraft.resources;

/** Stand-in for Minecraft's Identifier: a namespaced id such as {@code minecraft:stone}. */
public final class Identifier {
	private final String namespace;
	private final String path;

	private Identifier(String namespace, String path) {
		this.namespace = namespace;
		this.path = path;
	}

	public static Identifier fromNamespaceAndPath(String namespace, String path) {
		// Accepts any characters; the game rejects invalid ones.
		return new Identifier(namespace, path);
	}

	@Override
	public String toString() {
		return namespace + ":" + path;
	}
}
