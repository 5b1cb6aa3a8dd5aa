package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.RepositorySource;
import net.neoforged.bus.api.Event;

/** Stand-in for NeoForge's call for pack sources of one pack type. */
public class AddPackFindersEvent extends Event {
	private final PackType packType;
	private final List<RepositorySource> sources = new ArrayList<>();

	public AddPackFindersEvent(PackType packType) {
		this.packType = packType;
	}

	public PackType getPackType() {
		return packType;
	}

	public void addRepositorySource(RepositorySource source) {
		sources.add(source);
	}

	/** The sources added, for the game's pack repository. */
	public List<RepositorySource> sources() {
		return sources;
	}
}
