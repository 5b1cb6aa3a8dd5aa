package net.minecraft.server.packs.resources;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;

/**
 * Stand-in for the client's resource manager: serves {@code assets/<namespace>/<path>} from the
 * packs it was given, the last given pack winning.
 */
public final class ResourceManager {
	private final List<PackResources> packs = new ArrayList<>();

	/** Replaces the packs, as a resource reload does. */
	public void reload(List<PackResources> packs) {
		// Swaps the packs at once; no reload listeners run, unlike the game's reload.
		this.packs.clear();
		this.packs.addAll(packs);
	}

	public Optional<Resource> getResource(Identifier id) {
		for (int i = packs.size() - 1; i >= 0; i--) {
			var pack = packs.get(i);
			if (pack.hasResource(PackType.CLIENT_RESOURCES, id)) {
				return Optional.of(new Resource(() -> pack.open(PackType.CLIENT_RESOURCES, id)));
			}
		}
		return Optional.empty();
	}
}
