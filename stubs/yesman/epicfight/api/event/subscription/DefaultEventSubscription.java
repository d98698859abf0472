// Stand-in for Epic Fight's yesman.epicfight.api.event.subscription.DefaultEventSubscription: a listener's task for an event.
package yesman.epicfight.api.event.subscription;

import yesman.epicfight.api.event.Event;

@FunctionalInterface
public interface DefaultEventSubscription<T extends Event> {
    void fire(T event);
}
