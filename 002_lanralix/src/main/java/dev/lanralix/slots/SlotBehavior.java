package dev.lanralix.slots;

/** Decides, per slot, what each gesture means; a menu hands its own to the click dispatcher. */
@FunctionalInterface
public interface SlotBehavior {

	/** Every gesture goes to the inventory unchanged, as on a vanilla slot. */
	SlotBehavior INVENTORY = SlotIntent.Inventory::new;

	SlotIntent resolve(SlotGesture gesture);
}
