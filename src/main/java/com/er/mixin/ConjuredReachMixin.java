/*
 * Hooks the return of LivingEntityPatch.getColliderMatching and may replace the collider it found.
 * Every caller that asks for a hand's collider therefore sees the held stack's reach.
 */
package com.er.mixin;

import com.er.gameasset.ERWeapons;
import com.er.weapon.ColossalGreatsword;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * A swing takes its hand's collider here: a stack whose reach differs from its item's (a conjured-blade
 * provider's answer) swings a blade of that reach instead of the one the item's capability was built with.
 */
@Mixin(value = LivingEntityPatch.class, remap = false)
abstract class ConjuredReachMixin {
    @Inject(method = "getColliderMatching", at = @At("RETURN"), cancellable = true)
    private void er_animations$stackReach(InteractionHand hand, CallbackInfoReturnable<Collider> cir) {
        // The cast through Object gives the mixin access to the patch it is merged into, and the
        // original entity's item in that hand.
        ItemStack stack = ((LivingEntityPatch<?>) (Object) this).getOriginal().getItemInHand(hand);
        ColossalGreatsword.Reach reach = ColossalGreatsword.reachOf(stack);
        // Null means the stack has no reach. A reach equal to the item's own means the
        // capability's collider already fits, so the original return value is kept.
        if (reach != null && reach != ColossalGreatsword.reachOf(stack.getItem())) {
            // The collider that ERWeapons gives for the stack's reach replaces the returned one.
            cir.setReturnValue(ERWeapons.collider(reach));
        }
    }
}
