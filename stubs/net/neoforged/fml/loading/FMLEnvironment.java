package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

/** Stand-in for FML's FMLEnvironment: the side this process runs, settable here. */
public final class FMLEnvironment {
	private static Dist dist = Dist.CLIENT;

	private FMLEnvironment() {}

	public static Dist getDist() {
		return dist;
	}

	/** Stands in for starting the game as a client or as a dedicated server. */
	public static void setDist(Dist dist) {
		FMLEnvironment.dist = dist;
	}
}
