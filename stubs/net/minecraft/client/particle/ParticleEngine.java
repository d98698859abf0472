// Stand-in for Minecraft's net.minecraft.client.particle.ParticleEngine: the client's particle provider per
// type (the register methods NeoForge opens to RegisterParticleProvidersEvent); a provider registered with
// a sprite set draws from the sprites a resource reload binds to it, which the stand-in never does.
package net.minecraft.client.particle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

public class ParticleEngine {
    /** Stand-in record: the provider of each particle type, by id (the real engine keys them by raw id). */
    public final Map<ResourceLocation, ParticleProvider<?>> providers = new HashMap<>();
    private final Map<ResourceLocation, MutableSpriteSet> spriteSets = new HashMap<>();

    public <T extends ParticleOptions> void register(ParticleType<T> type, ParticleProvider<T> provider) {
        providers.put(BuiltInRegistries.PARTICLE_TYPE.getKey(type), provider);
    }

    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        MutableSpriteSet sprites = new MutableSpriteSet();
        spriteSets.put(BuiltInRegistries.PARTICLE_TYPE.getKey(type), sprites);
        register(type, registration.create(sprites));
    }

    /** Makes a particle type's provider from the sprite set its definition fills. */
    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    static class MutableSpriteSet implements SpriteSet {
        /**
         * Always empty, so get has no sprite to return, unlike Minecraft's set, whose list a
         * resource reload fills.
         */
        private final List<TextureAtlasSprite> sprites = List.of();

        @Override
        public TextureAtlasSprite get(RandomSource random) {
            return sprites.get(random.nextInt(sprites.size()));
        }
    }
}
