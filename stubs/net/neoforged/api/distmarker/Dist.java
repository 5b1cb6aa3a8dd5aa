package net.neoforged.api.distmarker;

/** Stand-in for NeoForge's Dist: which side this process runs. */
public enum Dist {
	CLIENT,
	DEDICATED_SERVER
}
