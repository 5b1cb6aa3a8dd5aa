/*
 * A single-method interface that maps a source slot id to an ordered list of targets.
 */
package dev.lanralix.slots;

import java.util.List;

/** The menu slots a shift-click from one slot may fill, in the order they are tried. */
@FunctionalInterface
public interface SlotTransferRoutes {

	List<Integer> targets(int sourceId);
}
