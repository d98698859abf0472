/*
 * Mixin accessor that exposes AnimationTrailParticle's animation field. Code casts a trail
 * particle to this interface and calls er$animation. remap is off because the target is an Epic
 * Fight class.
 */
package com.er.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.client.particle.AnimationTrailParticle;

/** Reads the animation an Epic Fight animation trail was spawned for. */
@Mixin(value = AnimationTrailParticle.class, remap = false)
public interface AnimationTrailAccessor {
    @Accessor(value = "animation", remap = false)
    AssetAccessor<? extends StaticAnimation> er$animation();
}
