/*
 * Reports each static animation's begin and end to AttackDodgeGate and AttackJumpGate, so both
 * gates see every start and finish along with the entity patch. At begin, a dodge animation played
 * by a player also records the current game time in SneakAttackTracker. Both hooks run at HEAD,
 * before the animation's own begin or end logic.
 */
package com.er.mixin;

import com.er.combat.AttackDodgeGate;
import com.er.combat.AttackJumpGate;
import com.er.combat.SneakAttackTracker;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.api.animation.types.DodgeAnimation;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

@Mixin(StaticAnimation.class)
public abstract class AttackDodgeTailMixin {
    @Inject(method = "begin", at = @At("HEAD"), remap = false)
    private void er$clearPreviousAttackDodgeTail(
            LivingEntityPatch<?> entitypatch, CallbackInfo ci) {
        // The patch reaches both gates unchecked; the null test below guards only the dodge mark.
        AttackDodgeGate.started((StaticAnimation) (Object) this, entitypatch);
        AttackJumpGate.started((StaticAnimation) (Object) this, entitypatch);
        // Only dodge animations of players are marked; other entities and animation kinds skip the
        // tracker.
        if ((Object) this instanceof DodgeAnimation && entitypatch != null && entitypatch.getOriginal() instanceof Player player)
            SneakAttackTracker.markDodgeStart(player, player.level().getGameTime());
    }

    @Inject(method = "end", at = @At("HEAD"), remap = false)
    private void er$naturalAttackDodgeTail(
            LivingEntityPatch<?> entitypatch,
            AssetAccessor<? extends DynamicAnimation> nextAnimationAsset,
            boolean isEnd,
            CallbackInfo ci) {
        // isEnd is forwarded unchanged, and the gates are called in the same order as at begin.
        AttackDodgeGate.finished(
                (StaticAnimation) (Object) this, entitypatch, isEnd);
        AttackJumpGate.finished(
                (StaticAnimation) (Object) this, entitypatch, isEnd);
    }
}
