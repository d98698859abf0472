/*
 * Runs at the end of every AnimationTrailParticle constructor. It replaces the trail's TrailInfo
 * with the one TrailBand.rebuild returns, then copies that info's colour and alpha onto the
 * particle through ParticleAccessor. The shadowed animation field and TrailParticleAccessor's
 * owner feed both TrailBand calls.
 */
package com.er.mixin;

import com.er.client.TrailBand;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.client.particle.AnimationTrailParticle;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Restyles an animation trail for the weapon held and the move played as the particle takes its
 * TrailInfo, and gives it the restyled colour and the move's alpha.
 */
@Mixin(value = AnimationTrailParticle.class, remap = false)
public abstract class TrailBandMixin {
    @Shadow(remap = false) @Final protected AssetAccessor<? extends StaticAnimation> animation;

    @Inject(method = "<init>", at = @At("RETURN"), remap = false, require = 1)
    private void er$restyle(CallbackInfo ci) {
        TrailParticleAccessor self = (TrailParticleAccessor) this;
        // An owner that is not a LivingEntityPatch is passed on as null, so both TrailBand calls
        // must handle a missing owner.
        LivingEntityPatch<?> owner = self.er$owner() instanceof LivingEntityPatch<?> living ? living : null;
        // rebuild receives the authored info. Its result overwrites the field through the @Mutable
        // setter after the constructor has set it.
        self.er$setTrailInfo(TrailBand.rebuild(self.er$trailInfo(), owner, this.animation));
        // Colour and alpha follow the restyled look, not the authored one the constructor took.
        TrailInfo look = self.er$trailInfo();
        ParticleAccessor particle = (ParticleAccessor) this;
        // Each colour channel is clamped at 0, so a look with a negative channel gives that
        // channel no colour instead of a negative value.
        particle.er$setRCol(Math.max(look.rCol(), 0.0F));
        particle.er$setGCol(Math.max(look.gCol(), 0.0F));
        particle.er$setBCol(Math.max(look.bCol(), 0.0F));
        // Alpha comes from TrailBand.alphaFor rather than straight from the look, because it also
        // depends on the owner and the animation.
        particle.er$setAlpha(TrailBand.alphaFor(look, owner, this.animation));
    }
}
