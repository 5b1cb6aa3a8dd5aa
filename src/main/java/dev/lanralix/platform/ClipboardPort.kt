/*
 * A two-call contract a host implements so sessions can copy and paste.
 */
package dev.lanralix.platform

/** The host's text clipboard, as sessions copy to and paste from it. */
interface ClipboardPort {
    /** The clipboard's text, empty when it holds none. */
    fun readText(): String

    fun writeText(text: String)
}
