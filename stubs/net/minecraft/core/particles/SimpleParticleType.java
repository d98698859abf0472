// Stand-in for Minecraft's net.minecraft.core.particles.SimpleParticleType: a particle type that is its
// own options (nothing to configure).
package net.minecraft.core.particles;

import com.google.gson.JsonObject;
import com.mojang.serialization.MapCodec;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    private final MapCodec<SimpleParticleType> codec = new MapCodec<>() {
        @Override
        public SimpleParticleType decode(JsonObject json) { return SimpleParticleType.this; }

        @Override
        public void encode(SimpleParticleType value, JsonObject json) {}
    };
    /**
     * Ignores the value it encodes, where the game's unit stream codec throws on any value but
     * this type.
     */
    private final StreamCodec<RegistryFriendlyByteBuf, SimpleParticleType> streamCodec =
            StreamCodec.of((buffer, value) -> {}, buffer -> this);

    public SimpleParticleType(boolean overrideLimiter) {
        super(overrideLimiter);
    }

    @Override
    public SimpleParticleType getType() {
        return this;
    }

    @Override
    public MapCodec<SimpleParticleType> codec() {
        return codec;
    }

    @Override
    public StreamCodec<RegistryFriendlyByteBuf, SimpleParticleType> streamCodec() {
        return streamCodec;
    }
}
