package dev.lanralix.ui.ore.internal

import androidx.compose.ui.text.platform.Font
import androidx.compose.ui.text.font.FontFamily

import dev.lanralix.runtime.relocate.xz.XZInputStream

import java.io.BufferedInputStream
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption

/**
 * The lanralix font, bundled inside the runtime.
 *
 * The font is decompressed from an XZ-compressed resource on first access. [unpackTo] writes it
 * to disk on demand.
 */
public object LanralixFont {
    /** Resource location of the font in a pack written by [unpackTo]. */
    public const val RESOURCE_PATH: String = "lanralix:font/lanralix.ttf"

    // Decompressed bytes, cached after first use; a missing resource fails then, not when the
    // object loads.
    private val bytes: ByteArray by lazy {
        // A missing resource throws here, and the lazy value stays uninitialized, so the next
        // access tries again.
        val resource = checkNotNull(LanralixFont::class.java.getResourceAsStream("/dev/lanralix/ui/ore/Lanralix.ttf.xz")) {
            "The Lanralix font resource is missing"
        }
        // Closing the XZ stream also closes the underlying resource stream.
        XZInputStream(BufferedInputStream(resource)).use { decompressed -> decompressed.readBytes() }
    }

    // A single font face loaded from the decompressed bytes.
    internal val family: FontFamily by lazy {
        // Passing `::data` as a reference delays decompression until the font bytes are first
        // requested.
        FontFamily(Font("lanralix-bundled", ::data))
    }

    /** Decompresses the bundled font now (instead of on first text draw). */
    @JvmStatic
    public fun preload() {
        // Forces the lazy `bytes`.
        data()
    }

    /** A fresh stream over the lanralix.ttf bytes. Closing it is a no-op. */
    @JvmStatic
    public fun open(): InputStream = ByteArrayInputStream(bytes)

    /**
     * Writes the font to the pack's asset path (`assets/lanralix/font/lanralix.ttf`) and returns
     * the file. An existing file is overwritten.
     */
    @JvmStatic
    public fun unpackTo(packRoot: Path): Path {
        // Matches the `lanralix:font/lanralix.ttf` layout of `RESOURCE_PATH`.
        val target = packRoot.resolve("assets/lanralix/font/lanralix.ttf")
        Files.createDirectories(target.parent)
        // Without REPLACE_EXISTING, `Files.copy` would throw when the file already exists.
        open().use { Files.copy(it, target, StandardCopyOption.REPLACE_EXISTING) }
        return target
    }

    internal fun data(): ByteArray {
        return bytes
    }
}
