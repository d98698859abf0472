// Stand-in for Epic Fight's yesman.epicfight.api.animation.types.LinkAnimation: the blend played before the next animation starts.
package yesman.epicfight.api.animation.types;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.animation.AnimationClip;
import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;

public class LinkAnimation extends DynamicAnimation implements AnimationAccessor<LinkAnimation> {
    // The link's length is its clip's length, so stretching the clip stretches the link.
    private final AnimationClip clip = new AnimationClip();
    private float nextStartTime;

    public LinkAnimation() {
        super(0.0F, null);
    }

    /** Where the next animation's clock starts when this link ends. */
    public float getNextStartTime() {
        return nextStartTime;
    }

    public void setNextStartTime(float nextStartTime) {
        this.nextStartTime = nextStartTime;
    }

    public AnimationClip getAnimationClip() {
        return clip;
    }

    @Override
    public float getTotalTime() {
        return clip.getClipTime();
    }

    @Override
    public void setTotalTime(float totalTime) {
        clip.setClipTime(totalTime);
    }

    @Override
    public boolean isLinkAnimation() {
        return true;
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
