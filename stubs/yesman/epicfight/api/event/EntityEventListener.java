// Stand-in for Epic Fight's yesman.epicfight.api.event.EntityEventListener: an entity's Epic Fight event listeners, by hook and owner id.
package yesman.epicfight.api.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.event.subscription.DefaultEventSubscription;

public class EntityEventListener {
    private record Listener<E extends Event>(ResourceLocation owner, DefaultEventSubscription<E> action) {}

    private final Map<EventHook<?>, List<Listener<?>>> listeners = new HashMap<>();

    public <E extends Event> void registerEvent(EventHook<E> hook, DefaultEventSubscription<E> listener, IdentifierProvider owner) {
        listeners.computeIfAbsent(hook, h -> new ArrayList<>()).add(new Listener<>(owner.getId(), listener));
    }

    public void removeListenersBelongTo(IdentifierProvider owner) {
        ResourceLocation id = owner.getId();
        for (List<Listener<?>> list : listeners.values()) list.removeIf(l -> l.owner().equals(id));
    }

    /** Runs the hook's listeners in registration order. */
    @SuppressWarnings("unchecked")
    public <E extends Event> void triggerEvents(EventHook<E> hook, E event) {
        for (Listener<?> listener : List.copyOf(listeners.getOrDefault(hook, List.of()))) {
            ((Listener<E>) listener).action().fire(event);
        }
    }
}
