/*
 * Adds nothing to the library decoder: the constructor passes the stream straight to
 * org.tukaani.xz.XZInputStream, so all reading behaviour is the library's.
 */
package dev.lanralix.runtime.relocate.xz;

import java.io.IOException;
import java.io.InputStream;

/**
 * The XZ decoder of {@code org.tukaani:xz}, under the name the runtime's own
 * code uses for its relocated copy.
 */
public class XZInputStream extends org.tukaani.xz.XZInputStream {

	/** Decodes the XZ stream read from {@code in}; closing this closes it. */
	public XZInputStream(InputStream in) throws IOException {
		super(in);
	}
}
