/*
 * Has no members, and the private constructor keeps it from being instantiated.
 */
package dev.lanralix.runtime;

/**
 * Anchors the runtime's own resources, such as the packed Skiko natives under
 * {@code META-INF/lanralix-natives/}, in the jar that holds them.
 */
public final class RuntimeInfo {
	private RuntimeInfo() {}
}
