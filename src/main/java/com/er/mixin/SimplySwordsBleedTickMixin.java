/*
 * Stops the per-tick work of a Simply Swords bleed already on a victim whenever
 * ForeignBleedGuard.clearIfOwned returns true.
 */
package com.er.mixin;

import com.er.status.ForeignBleedGuard;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "net.sweenus.simplyswords.effect.BleedEffect", remap = false)
public abstract class SimplySwordsBleedTickMixin {
    /**
     * Two method names are listed so the hook matches the tick method under either naming; the
     * suppressed warning covers the name that does not resolve.
     */
    @SuppressWarnings("target")
    @Inject(method = { "applyEffectTick", "m_6742_" }, at = @At("HEAD"), cancellable = true, require = 1)
    private void er_animations$stopExistingForeignBleed(LivingEntity victim,
            int amplifier, CallbackInfoReturnable<Boolean> callback) {
        // Returning false ends the tick before the bleed body runs.
        if (ForeignBleedGuard.clearIfOwned(victim)) {
            callback.setReturnValue(false);
        }
    }
}
