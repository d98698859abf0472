// Stand-in for Epic Fight's yesman.epicfight.network.common.AbstractAnimatorControl: an animator command sent between sides.
package yesman.epicfight.network.common;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public abstract class AbstractAnimatorControl implements CustomPacketPayload {
    protected final Action action;
    protected final AssetAccessor<? extends StaticAnimation> animation;
    protected final float transitionTimeModifier;

    protected AbstractAnimatorControl(Action action, AssetAccessor<? extends StaticAnimation> animation,
            float transitionTimeModifier) {
        this.action = action;
        this.animation = animation;
        this.transitionTimeModifier = transitionTimeModifier;
    }

    /** Carries the command out on the receiving side's patch. */
    protected void apply(LivingEntityPatch<?> patch) {
        switch (action) {
            case PLAY -> patch.getAnimator().playAnimation(animation, transitionTimeModifier);
            case STOP -> patch.getAnimator().stopPlaying(animation);
        }
    }

    public enum Action {
        PLAY, STOP
    }
}
