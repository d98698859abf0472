// Stand-in for Epic Fight's yesman.epicfight.api.event.EventHook: a kind of Epic Fight entity event listeners can join.
package yesman.epicfight.api.event;

public class EventHook<E extends Event> {
    private final String name;

    public EventHook(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
