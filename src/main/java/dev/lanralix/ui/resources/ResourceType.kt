/*
 * Contract for turning a resource's path and raw bytes into a typed value.
 */
package dev.lanralix.ui.resources

public interface ResourceType<T> {
    public fun decode(path: String, bytes: ByteArray): T
}
