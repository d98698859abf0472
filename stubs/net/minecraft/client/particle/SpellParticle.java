// Stand-in for Minecraft's net.minecraft.client.particle.SpellParticle: a potion-effect swirl; its Provider
// draws it from the particle's sprite set.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.SimpleParticleType;

public class SpellParticle extends TextureSheetParticle {
    SpellParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        // Keeps Particle's defaults, unlike Minecraft's SpellParticle, which sets its own rising
        // gravity, friction, size and lifetime.
        super(level, x, y, z, xd, yd, zd);
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                       double xd, double yd, double zd) {
            SpellParticle particle = new SpellParticle(level, x, y, z, xd, yd, zd);
            particle.pickSprite(sprites);
            return particle;
        }
    }
}
