/*
 * At the head of every attack animation's begin, and only on the logical client, passes that
 * animation to GreatswordTrails.bindLegacyContactWindows, so server-side begins leave the trails
 * alone.
 */
package com.er.mixin;

import com.er.client.GreatswordTrails;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

@Mixin(value = AttackAnimation.class, remap = false)
abstract class AttackContactTrailMixin {

    @Inject(method = "begin", at = @At("HEAD"), require = 1)
    private void er_animations$bindContactTrails(
            LivingEntityPatch<?> patch, CallbackInfo ci) {
        if (patch.isLogicalClient()) {
            GreatswordTrails.bindLegacyContactWindows((AttackAnimation) (Object) this);
        }
    }
}
