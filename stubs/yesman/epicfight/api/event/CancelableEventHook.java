// Stand-in for Epic Fight's yesman.epicfight.api.event.CancelableEventHook: a hook whose events listeners may cancel.
package yesman.epicfight.api.event;

public class CancelableEventHook<E extends Event> extends EventHook<E> {
    public CancelableEventHook(String name) {
        super(name);
    }
}
