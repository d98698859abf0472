package com.er.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

import net.minecraft.client.particle.Particle;

/** Sets a particle's alpha: Minecraft's Particle declares it, Epic Fight's trails only inherit it. */
@Mixin(Particle.class)
public interface ParticleAccessor {
    @Accessor("alpha")
    void er$setAlpha(float alpha);
}
