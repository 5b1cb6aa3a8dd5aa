package dev.lanralix.platform

/** Reads resources by path; returns null when a resource is missing. */
fun interface ResourceSource {
    /**
     * A fun interface, so any lambda taking a path can act as a source.
     */
    fun read(path: String): ByteArray?
}
