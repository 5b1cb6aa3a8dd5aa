/*
 * Unpacks the Skiko native library for this operating system and architecture into a cache
 * directory, reading a properties manifest and XZ-compressed resources through RuntimeInfo's
 * class. The public install picks the host and cache root. The package-private install reads the
 * manifest, returns early when the files already exist, and otherwise unpacks under a file lock.
 * Each file is written to a temporary file, checked against its SHA-256 when a digest is given,
 * and atomically moved into place, so a file that exists is complete.
 */
package dev.lanralix.platform.internal;

import dev.lanralix.runtime.relocate.xz.XZInputStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.Properties;
import java.util.function.Function;

/**
 * Installs the Skiko library for the current host into a cache directory
 * outside the mod file.
 */
public final class SkikoNatives {

	static final String DIRECTORY = "/META-INF/lanralix-natives/";

	private SkikoNatives() {}

	/**
	 * Makes the current platform's Skiko library available to Skiko's normal
	 * loader. Later calls then reuse the cached files without copying them.
	 */
	public static void install() {
		// An explicit skiko.library.path means the library is already provided; an unsupported
		// host or a missing runtime class also ends quietly.
		if (System.getProperty("skiko.library.path") != null) return;
		var host = hostId();
		if (host == null) return;
		Class<?> runtime;
		try {
			runtime = Class.forName("dev.lanralix.runtime.RuntimeInfo", false,
					SkikoNatives.class.getClassLoader());
		} catch (ClassNotFoundException e) {
			return;
		}
		// The cache root is skiko.data.path, or .skiko under the user's home when that property is
		// unset.
		var data = Path.of(System.getProperty("skiko.data.path",
				System.getProperty("user.home") + "/.skiko/"));
		try {
			install(runtime::getResourceAsStream, host, data);
		} catch (IOException e) {
			throw new UncheckedIOException(
					"Cannot unpack the Skiko native library for " + host, e);
		}
	}

	static void install(Function<String, InputStream> resources, String host,
			Path data) throws IOException {
		var manifest = new Properties();
		try (var input = resources.apply(DIRECTORY + "natives.properties")) {
			// With no manifest resource, nothing is installed and no error is raised.
			if (input == null) return;
			manifest.load(input);
		}
		var library = manifest.getProperty(host + ".library");
		if (library == null) {
			throw new IllegalStateException(
					"The LanralixUI runtime has no Skiko library for " + host);
		}
		var digest = manifest.getProperty(host + ".sha256");
		var icu = manifest.getProperty(host + ".icu");
		var stream = manifest.getProperty(host + ".stream");
		long offset = Long.parseLong(manifest.getProperty(host + ".offset"));
		long size = Long.parseLong(manifest.getProperty(host + ".size"));
		// The directory name carries both host and digest, so a library with another checksum is
		// unpacked into a new directory rather than over the old one.
		var cache = data.resolve("skiko-" + host + "-" + digest);
		var extracted = cache.resolve(library);
		// An icu value made only of digits is a splice offset; any other value names a separate
		// ICU file in the cache.
		var icuFile = icu.chars().allMatch(Character::isDigit)
				? null : cache.resolve(icu);

		if (unpacked(extracted, icuFile)) return;
		Files.createDirectories(cache);
		try (var lockFile = FileChannel.open(data.resolve(".skiko.lock"),
						StandardOpenOption.READ, StandardOpenOption.WRITE,
						StandardOpenOption.CREATE);
				var ignored = lockFile.lock()) {
			// Checked again under the lock because another process may have finished unpacking
			// while this one waited.
			if (unpacked(extracted, icuFile)) return;
			var icuData = decompress(resources,
					manifest.getProperty("icu"));
			// A named ICU entry is written as its own file.
			if (icuFile != null && !Files.exists(icuFile)) {
				// The ICU file is written without a checksum, since a null digest skips the
				// comparison in write.
				write(icuFile, output -> output.write(icuData), null);
			}
			if (!Files.exists(extracted)) {
				// A numeric ICU entry is the offset where the ICU data is spliced into the library.
				long embeddedIcuOffset = icuFile == null ? Long.parseLong(icu) : -1;
				write(extracted, output -> {
					try (var input = open(resources, stream)) {
						// The library starts offset bytes into the decompressed stream, so those
						// bytes are read and discarded first.
						copy(input, OutputStream.nullOutputStream(), offset);
						if (embeddedIcuOffset >= 0) {
							// For example, with size 1000 and embeddedIcuOffset 400, the output is 400
							// library bytes, then the ICU data, then the remaining 600. The
							// checksum covers this spliced result.
							copy(input, output, embeddedIcuOffset);
							output.write(icuData);
							copy(input, output, size - embeddedIcuOffset);
						} else {
							copy(input, output, size);
						}
					}
				}, digest);
			}
		}
	}

	static String hostId() {
		String name = System.getProperty("os.name");
		String os;
		if (name.equals("Mac OS X")) {
			os = "macos";
		} else if (name.startsWith("Win")) {
			os = "windows";
		} else if (name.equals("Linux")) {
			os = "linux";
		} else {
			return null;
		}
		// Only x86_64, amd64 and aarch64 are recognised; any other operating system or
		// architecture gives null, which makes install do nothing.
		String arch = switch (System.getProperty("os.arch")) {
			case "x86_64", "amd64" -> "x64";
			case "aarch64" -> "arm64";
			default -> null;
		};
		return arch == null ? null : os + "-" + arch;
	}

	private static boolean unpacked(Path library, Path icuFile) {
		return Files.exists(library) && (icuFile == null
				|| Files.exists(icuFile));
	}

	private static void write(Path target, Writer writer, String digest)
			throws IOException {
		// The temporary file sits in the target's directory so the atomic move stays on one file
		// system; the finally block removes it only when the move never happened.
		var temporary = Files.createTempFile(target.getParent(), "skiko", "");
		try {
			var sha = MessageDigest.getInstance("SHA-256");
			try (var output = new DigestOutputStream(new BufferedOutputStream(
					Files.newOutputStream(temporary)), sha)) {
				writer.write(output);
			}
			// HexFormat.of() produces lowercase hex, so the manifest digest must be lowercase to
			// match.
			if (digest != null && !HexFormat.of().formatHex(sha.digest())
					.equals(digest)) {
				throw new IOException("The unpacked " + target.getFileName()
						+ " does not match its checksum");
			}
			Files.move(temporary, target, StandardCopyOption.ATOMIC_MOVE);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} finally {
			Files.deleteIfExists(temporary);
		}
	}

	private static InputStream open(Function<String, InputStream> resources,
			String name) throws IOException {
		var stream = resources.apply(DIRECTORY + name);
		if (stream == null) {
			throw new IOException("The LanralixUI runtime is missing " + name);
		}
		return new XZInputStream(new BufferedInputStream(stream));
	}

	private static byte[] decompress(Function<String, InputStream> resources,
			String name) throws IOException {
		try (var input = open(resources, name)) {
			return input.readAllBytes();
		}
	}

	private static void copy(InputStream input, OutputStream output, long bytes)
			throws IOException {
		var buffer = new byte[64 * 1024];
		while (bytes > 0) {
			// Reads at most 64 KiB per call and never past the requested count; a stream that ends
			// first throws EOFException.
			int read = input.read(buffer, 0, (int) Math.min(buffer.length, bytes));
			if (read < 0) {
				throw new EOFException("The packed Skiko library ends early");
			}
			output.write(buffer, 0, read);
			bytes -= read;
		}
	}

	private interface Writer {
		void write(OutputStream output) throws IOException;
	}
}
