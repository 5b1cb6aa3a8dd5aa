package net.minecraft.server.packs.repository;

import java.util.function.Consumer;

/** Stand-in for a source of packs, handing each it finds to the repository. */
@FunctionalInterface
public interface RepositorySource {
	void loadPacks(Consumer<Pack> output);
}
