/*
 * Builds a client particle that spawns with the passed velocity plus its options' drift and takes
 * its size, lifetime, gravity and start delay from the options. While the delay runs it stays
 * invisible and frozen; after that it turns opaque and ticks as a normal particle. The nested
 * provider builds one particle per spawn and gives it a sprite from its family's set.
 */
package com.er.client.wake;

import com.er.particle.BladeWakeOptions;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;

/**
 * A blade-wake particle: a sprite of its family that takes the size, life, drift, gravity and start
 * delay of its {@link BladeWakeOptions} on top of the ribbon's momentum it is spawned with.
 */
public final class WakeParticle extends TextureSheetParticle {
    /** Ticks left before the particle shows and moves. */
    private int delay;

    private WakeParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd,
                         BladeWakeOptions options) {
        super(level, x, y, z);
        this.xd = xd + options.dx();
        this.yd = yd + options.dy();
        this.zd = zd + options.dz();
        quadSize = options.size();
        lifetime = options.life();
        // Particle.tick takes 0.04 x gravity off the vertical speed; the options give that pull itself.
        gravity = options.gravity() / 0.04F;
        delay = options.delay();
        alpha = delay > 0 ? 0.0F : 1.0F;
    }

    @Override
    public void tick() {
        if (delay > 0) {
            // Returning before super.tick skips both movement and aging, so the lifetime counts
            // only from when the particle appears.
            delay--;
            return;
        }
        alpha = 1.0F;
        super.tick();
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    /** Makes one wake family's particles from the sprites of its definition. */
    public record Provider(SpriteSet sprites) implements ParticleProvider<BladeWakeOptions> {
        @Override
        public Particle createParticle(BladeWakeOptions options, ClientLevel level, double x, double y, double z,
                                       double xd, double yd, double zd) {
            WakeParticle particle = new WakeParticle(level, x, y, z, xd, yd, zd, options);
            // Each particle takes one sprite of its family's set and keeps it for its whole life.
            particle.pickSprite(sprites);
            return particle;
        }
    }
}
