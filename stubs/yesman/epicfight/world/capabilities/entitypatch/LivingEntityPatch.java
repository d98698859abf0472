// Stand-in for Epic Fight's yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch: Epic Fight's state of a living entity.
package yesman.epicfight.world.capabilities.entitypatch;

import net.minecraft.world.entity.LivingEntity;

import yesman.epicfight.api.animation.Animator;

public class LivingEntityPatch<T extends LivingEntity> {
    private final T original;
    private final Animator animator;

    /** Attaches itself to the entity (stand-in for the capability attachment). */
    public LivingEntityPatch(T original) {
        this.original = original;
        this.animator = new Animator(this);
        original.epicFightPatch = this;
    }

    public T getOriginal() {
        return original;
    }

    public Animator getAnimator() {
        return animator;
    }

    public boolean isLogicalClient() {
        return original.level().isClientSide();
    }
}
