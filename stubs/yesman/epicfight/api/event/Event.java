// Stand-in for Epic Fight's yesman.epicfight.api.event.Event: the base of the events Epic Fight's hooks fire.
package yesman.epicfight.api.event;

public abstract class Event {
}
