/*
 * A one-method interface, so a lambda can map each gesture to an intent.
 */
package dev.lanralix.slots;

/** Decides, per slot, what each gesture means; a menu hands its own to the click dispatcher. */
@FunctionalInterface
public interface SlotBehavior {

	SlotIntent resolve(SlotGesture gesture);
}
