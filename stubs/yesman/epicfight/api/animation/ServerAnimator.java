// Stand-in for Epic Fight's yesman.epicfight.api.animation.ServerAnimator: the server side's animator.
package yesman.epicfight.api.animation;

import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class ServerAnimator extends Animator {
    public final AnimationPlayer animationPlayer;

    public ServerAnimator(LivingEntityPatch<?> entitypatch) {
        super(entitypatch);
        this.animationPlayer = getPlayerFor(null);
    }
}
