package net.minecraft.server.packs.repository;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.SharedConstants;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackMetadataResources;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;

/**
 * Stand-in for a pack the repository knows: where it comes from, its metadata read from
 * pack.mcmeta, and how to open its files.
 */
public final class Pack {
	/** Opens a pack's metadata and its files. */
	public interface ResourcesSupplier {
		PackMetadataResources openMetadata(PackLocationInfo location);

		Stream<PackResources> openResources(PackLocationInfo location, Metadata metadata);
	}

	/** What pack.mcmeta says: the description and the formats the pack supports. */
	public record Metadata(String description, SharedConstants.PackFormat minFormat, SharedConstants.PackFormat maxFormat) {}

	/** Where a pack goes in the selected list. */
	public enum Position {
		TOP,
		BOTTOM
	}

	private static final Pattern DESCRIPTION = Pattern.compile("\"description\"\\s*:\\s*\"([^\"]*)\"");
	private static final Pattern FORMAT = Pattern.compile("\"(min|max)_format\"\\s*:\\s*\\[\\s*(\\d+)\\s*,\\s*(\\d+)\\s*]");

	private final PackLocationInfo location;
	private final ResourcesSupplier resources;
	private final Metadata metadata;

	private Pack(PackLocationInfo location, ResourcesSupplier resources, Metadata metadata) {
		this.location = location;
		this.resources = resources;
		this.metadata = metadata;
	}

	/** Reads the pack's metadata; null when it can't be read. */
	public static Pack readMetaAndCreate(PackLocationInfo location, ResourcesSupplier resources, PackType type,
			PackSelectionConfig selection) {
		String text;
		try (InputStream input = resources.openMetadata(location).getRootResource("pack.mcmeta")) {
			if (input == null) {
				return null;
			}
			text = new String(input.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return null;
		}
		// Found by pattern, not parsed as JSON: a description given as a text component gives
		// null, and one holding an escaped quote is cut short, where the game reads both.
		var description = DESCRIPTION.matcher(text);
		var formats = FORMAT.matcher(text);
		SharedConstants.PackFormat min = null;
		SharedConstants.PackFormat max = null;
		while (formats.find()) {
			var format = new SharedConstants.PackFormat(Integer.parseInt(formats.group(2)), Integer.parseInt(formats.group(3)));
			if (formats.group(1).equals("min")) min = format; else max = format;
		}
		if (!description.find() || min == null || max == null) {
			return null;
		}
		return new Pack(location, resources, new Metadata(description.group(1), min, max));
	}

	/** Opens the pack's files. */
	public Stream<PackResources> open() {
		return resources.openResources(location, metadata);
	}
}
