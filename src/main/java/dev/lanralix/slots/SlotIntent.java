package dev.lanralix.slots;

/** What a {@link SlotBehavior} decides to do with a gesture. */
public sealed interface SlotIntent {

	/** Executes {@code gesture} on the menu's inventory. */
	record Inventory(SlotGesture gesture) implements SlotIntent {}

	/** Hands {@code command} to the screen instead of the inventory. */
	record Local(String command) implements SlotIntent {}

	/** Refuses the gesture: nothing happens. */
	record Rejected() implements SlotIntent {}
}
