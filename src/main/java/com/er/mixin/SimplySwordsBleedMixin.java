/*
 * Cancels the Simply Swords bleed application for any weapon that ForeignBleedGuard.controls
 * accepts, leaving every other weapon's bleed as it was.
 */
package com.er.mixin;

import com.er.status.ForeignBleedGuard;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "net.sweenus.simplyswords.api.WeaponImplicitRegistry", remap = false)
public abstract class SimplySwordsBleedMixin {
    @Inject(method = "applyBleed", at = @At("HEAD"), cancellable = true, require = 1)
    private static void er_animations$keepBuildupBleed(ItemStack weapon, @Coerce Object implicit,
            LivingEntity attacker, LivingEntity victim, float damage, CallbackInfo ci) {
        // Cancelling at HEAD skips the whole applyBleed body, so this hit applies no bleed.
        if (ForeignBleedGuard.controls(weapon)) {
            ci.cancel();
        }
    }
}
