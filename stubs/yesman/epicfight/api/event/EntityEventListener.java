// Stand-in for Epic Fight's yesman.epicfight.api.event.EntityEventListener: an entity's Epic Fight event listeners, by hook and owner id.
package yesman.epicfight.api.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;

public class EntityEventListener {
    private record Listener<E>(ResourceLocation owner, Consumer<E> action) {}

    private final Map<EventHook<?>, List<Listener<?>>> listeners = new HashMap<>();

    public <E> void registerEvent(EventHook<E> hook, Consumer<E> listener, IdentifierProvider owner) {
        listeners.computeIfAbsent(hook, h -> new ArrayList<>()).add(new Listener<>(owner.getId(), listener));
    }

    public void removeListenersBelongTo(IdentifierProvider owner) {
        ResourceLocation id = owner.getId();
        for (List<Listener<?>> list : listeners.values()) list.removeIf(l -> l.owner().equals(id));
    }

    /** Runs the hook's listeners in registration order. */
    @SuppressWarnings("unchecked")
    public <E> void triggerEvents(EventHook<E> hook, E event) {
        for (Listener<?> listener : List.copyOf(listeners.getOrDefault(hook, List.of()))) {
            ((Listener<E>) listener).action().accept(event);
        }
    }
}
