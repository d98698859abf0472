// Stand-in for Minecraft's net.minecraft.client.particle.ParticleProvider: makes the client particle for
// one particle's options.
package net.minecraft.client.particle;

import javax.annotation.Nullable;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;

public interface ParticleProvider<T extends ParticleOptions> {
    @Nullable
    Particle createParticle(T options, ClientLevel level, double x, double y, double z,
                            double xSpeed, double ySpeed, double zSpeed);
}
