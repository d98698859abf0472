/*
 * Accessor setters for Particle's colour and alpha fields. TrailBandMixin uses them on each new
 * trail particle. Remapping stays on here, unlike the Epic Fight accessors, because Particle is a
 * Minecraft class.
 */
package com.er.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

import net.minecraft.client.particle.Particle;

/** Sets a particle's colour and alpha: Minecraft's Particle declares them, Epic Fight's trails only inherit them. */
@Mixin(Particle.class)
public interface ParticleAccessor {
    @Accessor("alpha")
    void er$setAlpha(float alpha);

    @Accessor("rCol")
    void er$setRCol(float r);

    @Accessor("gCol")
    void er$setGCol(float g);

    @Accessor("bCol")
    void er$setBCol(float b);
}
