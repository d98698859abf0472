// Stand-in for Epic Fight's yesman.epicfight.api.animation.property.AnimationEvent: code an animation runs at a time of its clip.
package yesman.epicfight.api.animation.property;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public abstract class AnimationEvent {
    protected final E0 event;
    protected final Side side;

    protected AnimationEvent(E0 event, Side side) {
        this.event = event;
        this.side = side;
    }

    /** Runs the event when the patch is on the event's side. */
    public void execute(LivingEntityPatch<?> patch, AssetAccessor<? extends StaticAnimation> animation, Object... params) {
        if (side.predicate(patch)) event.fire(patch, animation, params);
    }

    /** Whether this event fires in the clip time (prev, current]. */
    public abstract boolean isTriggered(float prevElapsed, float elapsed);

    @FunctionalInterface
    public interface E0 {
        void fire(LivingEntityPatch<?> entitypatch, AssetAccessor<? extends StaticAnimation> animation, Object... params);
    }

    public enum Side {
        CLIENT, SERVER, BOTH;

        public boolean predicate(LivingEntityPatch<?> patch) {
            return this == BOTH || (this == CLIENT) == patch.isLogicalClient();
        }
    }

    /** Fires once when playback passes its time. */
    public static class InTimeEvent extends AnimationEvent {
        private final float time;

        private InTimeEvent(float time, E0 event, Side side) {
            super(event, side);
            this.time = time;
        }

        public static InTimeEvent create(float time, E0 event, Side side) {
            return new InTimeEvent(time, event, side);
        }

        @Override
        public boolean isTriggered(float prevElapsed, float elapsed) {
            return prevElapsed < time && time <= elapsed;
        }
    }
}
