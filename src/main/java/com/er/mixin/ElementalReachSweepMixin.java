/*
 * Redirects the colliding-entity query inside AttackAnimation.hurtCollidingEntities. The original
 * query runs first. Then each of the phase's joint colliders is reduced to one box and its count,
 * and that box is handed to ElementalReach.sweep along with the list of hits. The same list is
 * returned to hurtCollidingEntities, so any change the sweep makes to it reaches the damage step
 * of this tick.
 */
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
import yesman.epicfight.api.collider.MultiCollider;
import yesman.epicfight.api.collider.OBBCollider;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * After a phase's colliders pick what the blade hit, the coated weapon's reach sweeps a lengthened
 * copy of each box collider past the blade.
 */
@Mixin(value = AttackAnimation.class, remap = false)
abstract class ElementalReachSweepMixin {
    @Redirect(method = "hurtCollidingEntities", at = @At(value = "INVOKE", target = "Lyesman/epicfight/api/animation/types/"
            + "AttackAnimation$Phase;getCollidingEntities(Lyesman/epicfight/world/capabilities/entitypatch/"
            + "LivingEntityPatch;Lyesman/epicfight/api/animation/types/AttackAnimation;FFF)Ljava/util/List;"))
    private List<Entity> er_animations$sweepReach(AttackAnimation.Phase phase, LivingEntityPatch<?> patch,
            AttackAnimation animation, float prevElapsedTime, float elapsedTime, float attackSpeed) {
        // The unchanged query still runs, so the blade's own hits are already in the list before
        // any sweep.
        List<Entity> inner = phase.getCollidingEntities(patch, animation, prevElapsedTime, elapsedTime, attackSpeed);
        for (AttackAnimation.JointColliderPair pair : phase.getColliders()) {
            // A pair with no collider of its own falls back to the hand's collider.
            // ConjuredReachMixin may already have swapped that collider for the stack's reach.
            Collider collider = pair.getSecond() != null ? pair.getSecond() : patch.getColliderMatching(phase.hand);
            // Weapon colliders are multi-box: their boxes are copies of one, swept count times a tick.
            int count = 1;
            if (collider instanceof MultiCollider<?> multi) {
                count = ((MultiColliderAccessor) multi).er$numberOfColliders();
                collider = ((MultiColliderAccessor) multi).er$colliders().get(0);
            }
            // Only boxes have a size to lengthen.
            if (collider instanceof OBBCollider box) {
                // Element 1 of the model vertices gives the half extents. Read together with the
                // centre, it lets the copy keep the box's shape and position in joint space.
                Vec3 half = ((OBBColliderAccessor) box).er$modelVertices()[1];
                Vec3 center = ((ColliderAccessor) box).er$modelCenter();
                // The sweep gets the same time window, joint and attack speed as the original
                // query, so both cover the same stretch of the swing.
                ElementalReach.sweep(patch, animation, prevElapsedTime, elapsedTime, pair.getFirst(), attackSpeed,
                        new SizedBox(count, half.x, half.y, half.z, center.x, center.y, center.z), inner);
            }
        }
        // Colliders that are not boxes, and multi-colliders whose first box is not one, start no
        // sweep. In that case the list is exactly the original result.
        return inner;
    }
}
