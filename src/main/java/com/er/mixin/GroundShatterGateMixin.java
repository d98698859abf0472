/*
 * Hooks the head of the full circleSlamFracture overload, which every shorter overload ends in.
 * GroundShatterPolicy can therefore veto an authored fracture for the caster before Epic Fight
 * does any of its work.
 */
package com.er.mixin;

import com.er.combat.GroundShatterPolicy;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.utils.LevelUtil;

/** Lets the ground-shatter config suppress authored fractures before Epic Fight makes them. */
@Mixin(value = LevelUtil.class, remap = false)
abstract class GroundShatterGateMixin {
    // Named in full: Epic Fight's shorter overloads, declared first, all end in this one.
    @Inject(method = "circleSlamFracture(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/level/Level;"
            + "Lnet/minecraft/world/phys/Vec3;DZZZ)Z", at = @At("HEAD"), cancellable = true)
    private static void er_animations$gateAuthored(LivingEntity caster, Level level, Vec3 center, double radius,
            boolean noSound, boolean noParticle, boolean hurtEntities, CallbackInfoReturnable<Boolean> cir) {
        // Setting a return value at HEAD cancels the whole body, so none of its effects run and
        // callers see false. When the policy allows the fracture, the callback is left alone and
        // the method runs as usual.
        if (!GroundShatterPolicy.allowAuthored(caster)) cir.setReturnValue(false);
    }
}
