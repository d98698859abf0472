/*
 * Runs GroundShatterPolicy.tick at the end of every AttackAnimation.tick, after Epic Fight's own
 * tick work. It passes the animation itself and the patch that is ticking.
 */
package com.er.mixin;

import com.er.combat.GroundShatterPolicy;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** Adds the configured contact fracture after each attack animation tick. */
@Mixin(value = AttackAnimation.class, remap = false)
abstract class GroundShatterTickMixin {
    @Inject(method = "tick", at = @At("TAIL"))
    private void er_animations$contactFracture(LivingEntityPatch<?> patch, CallbackInfo ci) {
        // The cast through Object turns the mixin instance into the AttackAnimation it is applied
        // to.
        GroundShatterPolicy.tick((AttackAnimation) (Object) this, patch);
    }
}
