// Stand-in for Epic Fight's yesman.epicfight.api.animation.types.DynamicAnimation: anything an animator can play.
package yesman.epicfight.api.animation.types;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public abstract class DynamicAnimation {
    private final float transitionTime;
    private final AnimationAccessor<? extends DynamicAnimation> accessor;
    private float totalTime;

    protected DynamicAnimation(float transitionTime, AnimationAccessor<? extends DynamicAnimation> accessor) {
        this.transitionTime = transitionTime;
        this.accessor = accessor;
    }

    @SuppressWarnings("unchecked")
    public <A extends DynamicAnimation> AnimationAccessor<A> getAccessor() {
        return (AnimationAccessor<A>) accessor;
    }

    /** Seconds of blending (a link) before this animation starts. */
    public float getTransitionTime() {
        return transitionTime;
    }

    /** Length in seconds (no clip files here, so it is set, not read from keyframes). */
    public float getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(float totalTime) {
        this.totalTime = totalTime;
    }

    public float getPlaySpeed(LivingEntityPatch<?> patch, DynamicAnimation animation) {
        return 1.0F;
    }

    public boolean isLinkAnimation() {
        return false;
    }

    /** Called by the animator once per tick while this animation plays. */
    public void tick(LivingEntityPatch<?> patch) {
    }
}
