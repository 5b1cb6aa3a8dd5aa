/*
 * Keeps the last written text in one field; a read before any write returns the constructor's
 * text.
 */
package dev.lanralix.platform

/** A clipboard that keeps its text in memory; a session's default when the host gives none. */
class MemoryClipboard(private var text: String = "") : ClipboardPort {
    override fun readText(): String = text

    override fun writeText(text: String) {
        this.text = text
    }
}
