package net.neoforged.bus.api;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** Stand-in for NeoForge's event bus: listeners by event class, called in the order they came. */
public interface IEventBus {
	<T extends Event> void addListener(Class<T> type, Consumer<T> listener);

	<T extends Event> T post(T event);

	/** A new, empty bus. */
	static IEventBus create() {
		record Listener<T extends Event>(Class<T> type, Consumer<T> listener) {
			void accept(Event event) {
				if (type.isInstance(event)) listener.accept(type.cast(event));
			}
		}
		List<Listener<?>> listeners = new ArrayList<>();
		// Unlike NeoForge's bus, this one has no listener priorities and ignores cancellation.
		return new IEventBus() {
			@Override
			public <T extends Event> void addListener(Class<T> type, Consumer<T> listener) {
				listeners.add(new Listener<>(type, listener));
			}

			@Override
			public <T extends Event> T post(T event) {
				for (var listener : List.copyOf(listeners)) listener.accept(event);
				return event;
			}
		};
	}
}
