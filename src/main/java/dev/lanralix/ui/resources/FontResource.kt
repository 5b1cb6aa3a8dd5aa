/*
 * Turns raw font bytes into a single-font FontFamily. Skia first parses the bytes only as a check,
 * and a hash of the bytes then forms part of the font's identity key.
 */
package dev.lanralix.ui.resources

import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.platform.Font
import java.security.MessageDigest
import org.jetbrains.skia.Data
import org.jetbrains.skia.FontMgr

internal object FontResource : ResourceType<FontFamily> {
    override fun decode(
        path: String,
        bytes: ByteArray,
    ): FontFamily {
        // Validate that the bytes form a loadable typeface before building the family.
        val data = Data.makeFromBytes(bytes)
        data.use {
            val typeFace = FontMgr.default.makeFromData(data)
                ?: error("Invalid font resource: $path")
            typeFace.close()
        }
        // The SHA-256 hex digest makes the key differ whenever the bytes differ, even under the
        // same path.
        val hash = MessageDigest.getInstance("SHA-256")
            .digest(bytes)
            .joinToString(separator = "") { byte -> "%02x".format(byte) }
        return FontFamily(
            Font("$path#$hash", { bytes })
        )
    }
}
