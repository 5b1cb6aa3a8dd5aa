/*
 * A single-method sink that takes a message and the throwable behind it.
 */
package dev.lanralix.sync.session;

/** Where a binding reports what it refused or what failed. */
@FunctionalInterface
public interface SyncLog {
	void warn(String message, Throwable error);
}
