package net.minecraft.util;

/** Stand-in for Minecraft's math helpers. */
public final class Mth {
	private Mth() {}

	public static int ceil(float value) {
		return (int) Math.ceil(value);
	}
}
