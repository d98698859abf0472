package com.er.mixin;

import com.er.combat.ElementalReach;
import com.er.weapon.SizedBox;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.api.collider.OBBCollider;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * After a phase's colliders pick what the blade hit, the coated weapon's reach sweeps a lengthened
 * copy of each box collider past the blade.
 */
@Mixin(value = AttackAnimation.class, remap = false)
abstract class ElementalReachSweepMixin {
    @Redirect(method = "tick", at = @At(value = "INVOKE", target = "Lyesman/epicfight/api/animation/types/"
            + "AttackAnimation$Phase;getCollidingEntities(Lyesman/epicfight/world/capabilities/entitypatch/"
            + "LivingEntityPatch;Lyesman/epicfight/api/animation/types/AttackAnimation;FFF)Ljava/util/List;"))
    private List<Entity> er_animations$sweepReach(AttackAnimation.Phase phase, LivingEntityPatch<?> patch,
            AttackAnimation animation, float prevElapsedTime, float elapsedTime, float attackSpeed) {
        List<Entity> inner = phase.getCollidingEntities(patch, animation, prevElapsedTime, elapsedTime, attackSpeed);
        for (AttackAnimation.JointColliderPair pair : phase.getColliders()) {
            Collider collider = pair.getSecond() != null ? pair.getSecond() : patch.getColliderMatching(phase.hand);
            // Only boxes have a size to lengthen; Epic Fight's per-tick box count is not exposed, so one.
            if (collider instanceof OBBCollider box) {
                OBBColliderAccessor size = (OBBColliderAccessor) box;
                Vec3 center = ((ColliderAccessor) box).er$modelCenter();
                ElementalReach.sweep(patch, animation, prevElapsedTime, elapsedTime, pair.getFirst(), attackSpeed,
                        new SizedBox(1, size.er$halfX(), size.er$halfY(), size.er$halfZ(), center.x, center.y, center.z),
                        inner);
            }
        }
        return inner;
    }
}
