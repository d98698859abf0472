// Stand-in for Epic Fight's yesman.epicfight.api.animation.ServerAnimator: the server side's animator; an animation that ends
// leaves Epic Fight's empty animation on the player, soft-paused until the next one plays.
package yesman.epicfight.api.animation;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class ServerAnimator extends Animator {
    public final AnimationPlayer animationPlayer;
    public boolean softPaused = false;

    public ServerAnimator(LivingEntityPatch<?> entitypatch) {
        super(entitypatch);
        this.animationPlayer = getPlayerFor(null);
    }

    @Override
    public void playAnimation(AssetAccessor<? extends StaticAnimation> next, float transitionTimeModifier) {
        softPaused = false;
        super.playAnimation(next, transitionTimeModifier);
    }

    @Override
    public void tick() {
        if (softPaused) return;
        super.tick();
        if (animationPlayer.isEnd()) {
            animationPlayer.play(Animations.EMPTY_ANIMATION, Animations.EMPTY_ANIMATION, 0.0F);
            softPaused = true;
            entitypatch.updateEntityState();
        }
    }
}
