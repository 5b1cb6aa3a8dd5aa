package dev.lanralix.slots;

import java.util.List;
import java.util.stream.IntStream;

/** The menu slots a shift-click from one slot may fill, in the order they are tried. */
@FunctionalInterface
public interface SlotTransferRoutes {

	List<Integer> targets(int sourceId);

	/**
	 * Routes between a container's first {@code containerSlots} menu slots and the rest of a menu
	 * of {@code menuSlots}: each side shift-clicks into the other.
	 */
	static SlotTransferRoutes between(int containerSlots, int menuSlots) {
		return sourceId -> (sourceId < containerSlots
				? IntStream.range(containerSlots, menuSlots)
				: IntStream.range(0, containerSlots)).boxed().toList();
	}
}
