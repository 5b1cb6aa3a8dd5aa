package dev.lanralix.forge.slots;

import dev.lanralix.slots.SlotBehavior;
import dev.lanralix.slots.SlotGesture;
import dev.lanralix.slots.SlotIntent;

import java.util.Objects;
import java.util.function.Consumer;

import net.minecraft.world.inventory.ContainerInput;

/**
 * Converts between vanilla click packets and platform-independent slot
 * gestures.
 */
public final class NativeSlotClicks {

	private NativeSlotClicks() {}

	/** Sends a resolved inventory gesture to the platform container. */
	@FunctionalInterface
	public interface InventoryExecutor {
		void execute(int slot, int button, ContainerInput type);
	}

	/** Native arguments for {@code AbstractContainerMenu.clicked(int, int,
	 * ContainerInput, Player)}. */
	public record Click(int button, ContainerInput type) {}

	/** Decodes a vanilla click, drag, double click, or middle-click action. */
	public static SlotGesture gesture(int button, ContainerInput type) {
		// Only a null type is rejected here; unknown enum constants cannot reach the switch.
		Objects.requireNonNull(type);
		return switch (type) {
			case PICKUP -> new SlotGesture(SlotGesture.Kind.CLICK, button);
			case QUICK_MOVE -> new SlotGesture(SlotGesture.Kind.QUICK_MOVE, button);
			case SWAP -> new SlotGesture(SlotGesture.Kind.SWAP, button);
			// Middle-click always carries button 2, whatever button arrives, and click() restores
			// that same value.
			case CLONE -> new SlotGesture(SlotGesture.Kind.CLONE, 2);
			case THROW -> new SlotGesture(SlotGesture.Kind.DROP, button);
			case PICKUP_ALL -> new SlotGesture(SlotGesture.Kind.COLLECT, button);
			case QUICK_CRAFT -> {
				// The low two bits are the drag phase and the upper bits the drag button, so valid
				// values run 0 to 10 and phase 3 is refused. For example, 9 decodes to DRAG_ADD
				// with button 2.
				if (button < 0 || button > 10 || (button & 3) == 3) {
					throw new IllegalArgumentException("Invalid quick-craft mask");
				}
				var phase = switch (button & 3) {
					case 0 -> SlotGesture.Kind.DRAG_START;
					case 1 -> SlotGesture.Kind.DRAG_ADD;
					default -> SlotGesture.Kind.DRAG_END;
				};
				yield new SlotGesture(phase, button >> 2);
			}
		};
	}

	/** Reconstructs vanilla's packet form from a LanralixUI gesture. */
	public static Click click(SlotGesture gesture) {
		Objects.requireNonNull(gesture);
		return switch (gesture.kind()) {
			case CLICK -> new Click(gesture.button(), ContainerInput.PICKUP);
			case QUICK_MOVE -> new Click(gesture.button(), ContainerInput.QUICK_MOVE);
			case SWAP -> new Click(gesture.button(), ContainerInput.SWAP);
			case CLONE -> new Click(2, ContainerInput.CLONE);
			case DROP -> new Click(gesture.button(), ContainerInput.THROW);
			case COLLECT -> new Click(gesture.button(), ContainerInput.PICKUP_ALL);
			// This is the inverse of the quick-craft decoding: DRAG_ADD with button 1 becomes 5.
			case DRAG_START -> new Click(gesture.button() << 2,
					ContainerInput.QUICK_CRAFT);
			case DRAG_ADD -> new Click((gesture.button() << 2) | 1,
					ContainerInput.QUICK_CRAFT);
			case DRAG_END -> new Click((gesture.button() << 2) | 2,
					ContainerInput.QUICK_CRAFT);
		};
	}

	/**
	 * Applies one native slot gesture. The behavior decides whether it is an
	 * inventory operation, local command, or something that must be rejected.
	 */
	public static void dispatch(int slot, int button, ContainerInput type,
			SlotBehavior behavior, InventoryExecutor inventory,
			Consumer<SlotIntent.Local> local) {
		// An invalid quick-craft mask throws here, before the behavior sees it.
		var intent = behavior.resolve(gesture(button, type));
		// Intents that are neither inventory nor local are dropped without any effect.
		if (intent instanceof SlotIntent.Inventory operation) {
			var mapped = click(operation.gesture());
			// The behavior's gesture is executed, not the incoming one, but the original slot is
			// kept.
			inventory.execute(slot, mapped.button(), mapped.type());
		} else if (intent instanceof SlotIntent.Local action) {
			local.accept(action);
		}
	}
}
