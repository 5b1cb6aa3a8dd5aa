package net.minecraft.server.packs.repository;

/** Stand-in for the kinds of pack source. */
public enum PackSource {
	DEFAULT,
	BUILT_IN
}
