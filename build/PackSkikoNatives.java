/*
 * Reads each host's Skiko library and its .sha256 out of the given runtime jars, finds where the
 * ICU data starts in each library, and measures the longest byte run that every library shares
 * from that start. That run is compressed once as icu.xz, and each library without the run becomes
 * its own XZ stream. natives.properties then names, for each host, the library file, the SHA-256
 * of the whole library, where the run was cut out and the stream's size. It is written last.
 */
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.Properties;
import java.util.zip.ZipFile;

import org.tukaani.xz.LZMA2Options;
import org.tukaani.xz.XZOutputStream;

/**
 * Build step: packs Skiko's native libraries from its runtime jars into the XZ streams and the
 * natives.properties that SkikoNatives unpacks at the first start.
 *
 * <p>The libraries of all hosts embed the same ICU data; it is cut out of each library and stored
 * once, and each host's entry names the offset where it goes back in. The small .sha256 resources
 * stay beside the classes, because Skiko's own loader names its cache folder after them.
 *
 * <p>Arguments: the output classes folder, then one {@code host=runtime.jar} per host.
 */
public final class PackSkikoNatives {
	public static void main(String[] args) throws Exception {
		var classes = Path.of(args[0]);
		var out = classes.resolve("META-INF/lanralix-natives");
		// Because the manifest is written last, its presence means an earlier run finished, and
		// the step does nothing; a run that failed midway is done again.
		if (Files.exists(out.resolve("natives.properties"))) return;
		Files.createDirectories(out);
		var manifest = new Properties();
		byte[] icu = null;
		byte[][] libraries = new byte[args.length - 1][];
		int[] icuStarts = new int[args.length - 1];
		String[] hosts = new String[args.length - 1];
		for (int i = 1; i < args.length; i++) {
			var parts = args[i].split("=", 2);
			hosts[i - 1] = parts[0];
			var name = "libskiko-" + parts[0] + ".so";
			try (var jar = new ZipFile(parts[1])) {
				// A jar without the host's library or its .sha256 entry fails the step with an
				// exception.
				libraries[i - 1] = jar.getInputStream(jar.getEntry(name)).readAllBytes();
				Files.write(classes.resolve(name + ".sha256"),
						jar.getInputStream(jar.getEntry(name + ".sha256")).readAllBytes());
			}
			icuStarts[i - 1] = icuStart(libraries[i - 1]);
		}
		// The ICU part is the run of bytes every library holds from its ICU data on.
		int icuLength = libraries[0].length - icuStarts[0];
		for (int i = 1; i < libraries.length; i++) {
			// Each library may match the first one for a different distance, and only the shortest
			// match is shared by all of them. With one host, the whole tail from its ICU start is
			// taken.
			icuLength = Math.min(icuLength, commonRun(libraries[0], icuStarts[0], libraries[i], icuStarts[i]));
		}
		icu = Arrays.copyOfRange(libraries[0], icuStarts[0], icuStarts[0] + icuLength);
		compress(out.resolve("icu.xz"), icu);
		manifest.setProperty("icu", "icu.xz");
		for (int i = 0; i < libraries.length; i++) {
			var library = libraries[i];
			var host = hosts[i];
			var stream = "skiko-" + host + ".xz";
			int start = icuStarts[i];
			// Example: a 1000-byte library with ICU at 300 and a run of 500 keeps bytes 0 to 299
			// and 800 to 999. They make 500 bytes, with the later part starting at 300, which is
			// the offset stored as the host's icu.
			byte[] rest = new byte[library.length - icuLength];
			System.arraycopy(library, 0, rest, 0, start);
			System.arraycopy(library, start + icuLength, rest, start, library.length - start - icuLength);
			compress(out.resolve(stream), rest);
			manifest.setProperty(host + ".library", "libskiko-" + host + ".so");
			manifest.setProperty(host + ".sha256",
					HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(library)));
			manifest.setProperty(host + ".icu", Integer.toString(start));
			manifest.setProperty(host + ".stream", stream);
			manifest.setProperty(host + ".offset", "0");
			manifest.setProperty(host + ".size", Integer.toString(rest.length));
		}
		try (var writer = Files.newBufferedWriter(out.resolve("natives.properties"))) {
			manifest.store(writer, "Skiko natives packed by the build");
		}
	}

	/** Where the ICU common data starts: its header's magic 0xda27 with the format "CmnD". */
	private static int icuStart(byte[] library) {
		// The header is checked over the 16 bytes from i: the magic at i+2 and i+3, and the format
		// at i+12 to i+15. The first match is taken.
		for (int i = 0; i + 16 <= library.length; i++) {
			if ((library[i + 2] & 0xff) == 0xda && library[i + 3] == 0x27 && library[i + 12] == 'C'
					&& library[i + 13] == 'm' && library[i + 14] == 'n' && library[i + 15] == 'D') {
				return i;
			}
		}
		throw new IllegalStateException("No ICU data in the Skiko library");
	}

	private static int commonRun(byte[] a, int from, byte[] b, int at) {
		int n = 0;
		while (from + n < a.length && at + n < b.length && a[from + n] == b[at + n]) n++;
		return n;
	}

	private static void compress(Path target, byte[] data) throws IOException {
		try (OutputStream output = new XZOutputStream(
				new BufferedOutputStream(Files.newOutputStream(target)), new LZMA2Options(6))) {
			output.write(data);
		}
	}
}
