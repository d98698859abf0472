// Stand-in for Epic Fight's yesman.epicfight.api.client.animation.ClientAnimator: the client side's animator with its living-motion animations.
package yesman.epicfight.api.client.animation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.client.particle.AbstractTrailParticle;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class ClientAnimator extends Animator {
    public final Layer.BaseLayer baseLayer = new Layer.BaseLayer(this);
    private final Map<LivingMotion, AssetAccessor<? extends StaticAnimation>> livingAnimations = new HashMap<>();

    private final List<AbstractTrailParticle<?>> trails = new ArrayList<>();

    public ClientAnimator(LivingEntityPatch<?> entitypatch) {
        super(entitypatch);
    }

    /** Stand-in for the particle engine: trails of this entity's animations tick with its animator. */
    public void addTrail(AbstractTrailParticle<?> trail) {
        trails.add(trail);
    }

    /** The trails still alive, oldest first. */
    public List<AbstractTrailParticle<?>> getTrails() {
        return List.copyOf(trails);
    }

    @Override
    public void tick() {
        super.tick();
        for (AbstractTrailParticle<?> trail : List.copyOf(trails)) trail.tick();
        trails.removeIf(trail -> !trail.isAlive());
    }

    public void resetLivingAnimations() {
        livingAnimations.clear();
    }

    public void addLivingAnimation(LivingMotion motion, AssetAccessor<? extends StaticAnimation> animation) {
        livingAnimations.put(motion, animation);
    }

    /** The animation bound to the motion, or null. */
    public AssetAccessor<? extends StaticAnimation> getLivingMotion(LivingMotion motion) {
        return livingAnimations.get(motion);
    }
}
