// Stand-in for Epic Fight's yesman.epicfight.api.animation.property.AnimationEvent: code an animation runs at a time of its clip.
package yesman.epicfight.api.animation.property;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public abstract class AnimationEvent<EVENT extends AnimationEvent.Event<?, ?, ?, ?, ?, ?, ?, ?, ?, ?>, T extends AnimationEvent<EVENT, T>> {
    protected final EVENT event;
    protected final Side side;

    protected AnimationEvent(EVENT event, Side side) {
        this.event = event;
        this.side = side;
    }

    /** Runs the event when the patch is on the event's side, with no parameters (none are ever set here). */
    public void execute(LivingEntityPatch<?> patch, AssetAccessor<? extends StaticAnimation> animation) {
        if (side.predicate(patch)) event.fire(patch, animation, null);
    }

    /** Whether this event fires in the clip time (prev, current]. */
    public abstract boolean isTriggered(float prevElapsed, float elapsed);

    @FunctionalInterface
    public interface Event<A, B, C, D, E, F, G, H, I, J> {
        void fire(LivingEntityPatch<?> entitypatch, AssetAccessor<? extends StaticAnimation> animation,
                AnimationParameters<A, B, C, D, E, F, G, H, I, J> params);
    }

    @FunctionalInterface
    public interface E0 extends Event<Void, Void, Void, Void, Void, Void, Void, Void, Void, Void> {
    }

    public enum Side {
        CLIENT, SERVER, BOTH;

        public boolean predicate(LivingEntityPatch<?> patch) {
            return this == BOTH || (this == CLIENT) == patch.isLogicalClient();
        }
    }

    /** Fires once when playback passes its time. */
    public static class InTimeEvent<EVENT extends Event<?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> extends AnimationEvent<EVENT, InTimeEvent<EVENT>> {
        private final float time;

        private InTimeEvent(float time, EVENT event, Side side) {
            super(event, side);
            this.time = time;
        }

        public static <E extends Event<?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> InTimeEvent<E> create(float time, E event, Side side) {
            return new InTimeEvent<>(time, event, side);
        }

        @Override
        public boolean isTriggered(float prevElapsed, float elapsed) {
            return prevElapsed < time && time <= elapsed;
        }
    }
}
