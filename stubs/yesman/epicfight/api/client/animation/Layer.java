// Stand-in for Epic Fight's yesman.epicfight.api.client.animation.Layer: a layer of the client animator (only the base layer here).
package yesman.epicfight.api.client.animation;

import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class Layer {
    private final Animator animator;

    public Layer(Animator animator) {
        this.animator = animator;
    }

    public void playAnimation(AssetAccessor<? extends StaticAnimation> animation, LivingEntityPatch<?> entitypatch,
            float transitionTimeModifier) {
        animator.playAnimation(animation, transitionTimeModifier);
    }

    /** The client animator's base layer. */
    public static class BaseLayer extends Layer {
        public BaseLayer(Animator animator) {
            super(animator);
        }
    }
}
