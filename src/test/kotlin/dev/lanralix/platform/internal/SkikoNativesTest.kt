/*
 * Exercises SkikoNatives.install, which reads a natives.properties manifest and xz streams through
 * a name lookup under SkikoNatives.DIRECTORY, and writes the native library into a cache folder
 * named after the platform key and a SHA-256 digest. A numeric ICU entry is spliced into the
 * library at that byte offset. Any other ICU entry becomes a file of that name. A digest mismatch
 * must throw and leave the cache folder empty. A cache that is already complete must be used
 * without opening any stream.
 */
package dev.lanralix.platform.internal

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.nio.file.Files
import java.nio.file.Path
import java.security.MessageDigest
import java.util.HexFormat
import kotlin.random.Random
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir
import org.tukaani.xz.LZMA2Options
import org.tukaani.xz.XZOutputStream

class SkikoNativesTest {
    @TempDir
    lateinit var data: Path

    /**
     * Fixed seeds give the same bytes on every run, so the digests are stable.
     */
    private val library = Random(1).nextBytes(1000)
    private val icu = Random(2).nextBytes(300)
    // The library as Skiko ships it: the ICU data sits at byte 400.
    private val whole = library.copyOfRange(0, 400) + icu + library.copyOfRange(400, 1000)

    @Test
    fun `an embedded ICU part is spliced in at its offset`() {
        // The digest covers the library after splicing, so install must check the spliced bytes
        // rather than the stream's raw library.
        install(icuEntry = "400", digest = sha(whole))
        assertArrayEquals(whole, Files.readAllBytes(cache(sha(whole)).resolve("libskiko-test.so")))
    }

    @Test
    fun `a named ICU part is written as its own file`() {
        // With a named ICU file the digest covers only the library bytes.
        install(icuEntry = "icudtl.dat", digest = sha(library))
        val cache = cache(sha(library))
        assertArrayEquals(library, Files.readAllBytes(cache.resolve("libskiko-test.so")))
        assertArrayEquals(icu, Files.readAllBytes(cache.resolve("icudtl.dat")))
    }

    @Test
    fun `a library that doesn't match its checksum is refused and not kept`() {
        // With offset 400 the spliced result differs from the bare library, so this digest cannot
        // match.
        val wrong = sha(library)
        assertThrows<IOException> { install(icuEntry = "400", digest = wrong) }
        assertFalse(Files.exists(cache(wrong).resolve("libskiko-test.so")))
        // The folder itself may exist, but it must hold no partial or temporary file.
        assertEquals(0, Files.list(cache(wrong)).use { it.count() })
    }

    @Test
    fun `a complete cache is used as it is`() {
        install(icuEntry = "400", digest = sha(whole))
        // The second start finds every file and opens no stream.
        install(icuEntry = "400", digest = sha(whole), streams = emptyMap())
        assertArrayEquals(whole, Files.readAllBytes(cache(sha(whole)).resolve("libskiko-test.so")))
    }

    private fun install(
        icuEntry: String,
        digest: String,
        // The library stream starts with 50 bytes of another library, which install skips.
        streams: Map<String, ByteArray> = mapOf("skiko.xz" to xz(Random(3).nextBytes(50) + library), "icu.xz" to xz(icu)),
    ) {
        // The offset of 50 and size of 1000 pick the library out of the stream, after its 50-byte
        // prefix.
        val manifest = """
            icu=icu.xz
            test-x.library=libskiko-test.so
            test-x.sha256=$digest
            test-x.icu=$icuEntry
            test-x.stream=skiko.xz
            test-x.offset=50
            test-x.size=1000
        """.trimIndent().toByteArray()
        val files = streams.mapKeys { SkikoNatives.DIRECTORY + it.key } +
            (SkikoNatives.DIRECTORY + "natives.properties" to manifest)
        // Names missing from the map give null, so with emptyMap only the manifest can be opened.
        SkikoNatives.install({ name -> files[name]?.let { ByteArrayInputStream(it) as InputStream } }, "test-x", data)
    }

    /**
     * Cache folders are keyed by platform and digest, so a library with a different checksum gets
     * a fresh folder.
     */
    private fun cache(digest: String) = data.resolve("skiko-test-x-$digest")

    private fun sha(bytes: ByteArray) = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(bytes))

    private fun xz(bytes: ByteArray) = ByteArrayOutputStream().also { out ->
        XZOutputStream(out, LZMA2Options(0)).use { it.write(bytes) }
    }.toByteArray()
}
