// Stand-in for Epic Fight's yesman.epicfight.api.animation.types.LinkAnimation: the blend played before the next animation starts.
package yesman.epicfight.api.animation.types;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;

public class LinkAnimation extends DynamicAnimation implements AnimationAccessor<LinkAnimation> {
    private final float nextStartTime;

    public LinkAnimation(float totalTime, float nextStartTime) {
        super(0.0F, null);
        this.nextStartTime = nextStartTime;
        setTotalTime(totalTime);
    }

    /** Where the next animation's clock starts when this link ends. */
    public float getNextStartTime() {
        return nextStartTime;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <A extends DynamicAnimation> AnimationAccessor<A> getAccessor() {
        return (AnimationAccessor<A>) (AnimationAccessor<?>) this;
    }

    @Override
    public LinkAnimation get() {
        return this;
    }

    @Override
    public ResourceLocation registryName() {
        return null;
    }
}
