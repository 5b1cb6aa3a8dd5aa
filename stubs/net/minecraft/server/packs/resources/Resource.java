package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;

/** Stand-in for a resource found in a pack: opens its bytes. */
public final class Resource {
	/** Opens a resource's bytes. */
	public interface Opener {
		InputStream open() throws IOException;
	}

	private final Opener opener;

	public Resource(Opener opener) {
		this.opener = opener;
	}

	public InputStream open() throws IOException {
		return opener.open();
	}
}
