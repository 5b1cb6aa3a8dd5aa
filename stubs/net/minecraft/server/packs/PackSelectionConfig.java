package net.minecraft.server.packs;

import net.minecraft.server.packs.repository.Pack;

/** Stand-in for how a pack is selected: always on, where it goes, and whether it may move. */
public record PackSelectionConfig(boolean required, Pack.Position defaultPosition, boolean fixedPosition) {}
