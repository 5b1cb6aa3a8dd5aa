/*
 * Pairs a gesture kind with a button number; as a record it compares by value, so equal gestures
 * are equal.
 */
package dev.lanralix.slots;

/** A platform-independent slot gesture: what the player did and with which button. */
public record SlotGesture(Kind kind, int button) {

	/** The gestures a slot understands. */
	public enum Kind {
		CLICK,
		QUICK_MOVE,
		SWAP,
		CLONE,
		DROP,
		COLLECT,
		DRAG_START,
		DRAG_ADD,
		DRAG_END
	}
}
