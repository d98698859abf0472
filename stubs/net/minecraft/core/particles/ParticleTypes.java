// Stand-in for Minecraft's net.minecraft.core.particles.ParticleTypes: the vanilla particle types the mod
// shows, registered under minecraft: ids when the registries boot.
package net.minecraft.core.particles;

import com.google.gson.JsonObject;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import org.joml.Vector3f;

/**
 * Holds only three particle types, where the game's class registers every vanilla particle. The
 * dust codec reads and writes a JsonObject directly, where the game's map codecs work through
 * DynamicOps.
 */
public final class ParticleTypes {
    public static final SimpleParticleType CLOUD = register("cloud", new SimpleParticleType(false));
    public static final SimpleParticleType ELECTRIC_SPARK = register("electric_spark", new SimpleParticleType(true));
    public static final ParticleType<DustParticleOptions> DUST = register("dust", new ParticleType<>(false) {
        private final MapCodec<DustParticleOptions> codec = new MapCodec<>() {
            @Override
            public DustParticleOptions decode(JsonObject json) {
                var color = json.getAsJsonArray("color");
                return new DustParticleOptions(new Vector3f(color.get(0).getAsFloat(), color.get(1).getAsFloat(),
                        color.get(2).getAsFloat()), json.get("scale").getAsFloat());
            }

            @Override
            public void encode(DustParticleOptions value, JsonObject json) {
                var color = new com.google.gson.JsonArray();
                color.add(value.getColor().x);
                color.add(value.getColor().y);
                color.add(value.getColor().z);
                json.add("color", color);
                json.addProperty("scale", value.getScale());
            }
        };
        private final StreamCodec<RegistryFriendlyByteBuf, DustParticleOptions> streamCodec = StreamCodec.of(
                (buffer, value) -> {
                    buffer.writeFloat(value.getColor().x);
                    buffer.writeFloat(value.getColor().y);
                    buffer.writeFloat(value.getColor().z);
                    buffer.writeFloat(value.getScale());
                },
                buffer -> new DustParticleOptions(new Vector3f(buffer.readFloat(), buffer.readFloat(),
                        buffer.readFloat()), buffer.readFloat()));

        @Override
        public MapCodec<DustParticleOptions> codec() {
            return codec;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, DustParticleOptions> streamCodec() {
            return streamCodec;
        }
    });

    private ParticleTypes() {}

    private static <T extends ParticleType<?>> T register(String name, T type) {
        return Registry.register(BuiltInRegistries.PARTICLE_TYPE, ResourceLocation.withDefaultNamespace(name), type);
    }
}
