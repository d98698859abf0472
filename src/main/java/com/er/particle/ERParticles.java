/*
 * Declares the mod's particle types on one DeferredRegister in the er_animations namespace. Status
 * effects and slash sparks get simple types with no parameters. Each wake family gets its own
 * WakeType, whose options are BladeWakeOptions. The static block registers the families in array
 * order and publishes them as WAKES for lookup by family name. PARTICLES must be registered on the
 * mod event bus for any holder here to resolve.
 */
package com.er.particle;

import com.mojang.serialization.MapCodec;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The mod's particle types: status and slash sparks, and the blade-wake families. */
public final class ERParticles {
    /**
     * Declared before the holders below because static initialisers run in textual order and every
     * simple call uses PARTICLES.
     */
    public static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, "er_animations");

    // Status procs and auras.
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> BLEEDING = simple("bleeding");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> FROSTBITE = simple("frostbite");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> POISON = simple("poison");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> DARK = simple("dark");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> EMBER = simple("ember");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> FRENZY = simple("frenzy");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> VELVET = simple("velvet");
    // Slash sparks.
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SLASH_BOLT_SPARK = simple("slash_bolt_spark");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SLASH_HOLY_SPARK = simple("slash_holy_spark");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SLASH_MOON_SPARK = simple("slash_moon_spark");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SLASH_MAGIC_SPARK = simple("slash_magic_spark");

    /** Wake particle families, each its own {@link BladeWakeOptions} type. */
    private static final String[] WAKE_FAMILIES = {
            "glint_twinkle", "glint_spew", "death_fire_spew", "ember_spew", "frost_spew", "holy_spew",
            "magic_spew", "blood_spew", "poison_spew", "dark_spew", "occult_spew", "frenzy_spew",
            "velvet_spew", "bolt_spew", "wind_spew"
    };

    /** Wake particle types by family; a family not listed here sheds nothing. */
    public static final Map<String, DeferredHolder<ParticleType<?>, ParticleType<BladeWakeOptions>>> WAKES;

    static {
        Map<String, DeferredHolder<ParticleType<?>, ParticleType<BladeWakeOptions>>> wakes = new LinkedHashMap<>();
        // Each family id is both the registry path and the map key. WakeType::new is only called
        // later, when the particle registry fires.
        for (String family : WAKE_FAMILIES) wakes.put(family, PARTICLES.register(family, WakeType::new));
        // Map.copyOf gives an immutable map with unspecified iteration order, so WAKES does not
        // keep the LinkedHashMap's array order.
        WAKES = Map.copyOf(wakes);
    }

    private ERParticles() {}

    private static DeferredHolder<ParticleType<?>, SimpleParticleType> simple(String id) {
        // The false argument means these particles do not override the client's particle limit.
        return PARTICLES.register(id, () -> new SimpleParticleType(false));
    }

    /** A wake family's type; its codecs rebuild options of this same type. */
    private static final class WakeType extends ParticleType<BladeWakeOptions> {
        /**
         * Both codecs are field initialisers that capture this, so every option they decode
         * carries this exact type instance.
         */
        private final MapCodec<BladeWakeOptions> codec = BladeWakeOptions.codec(this);
        private final StreamCodec<? super RegistryFriendlyByteBuf, BladeWakeOptions> streamCodec =
                BladeWakeOptions.streamCodec(this);

        WakeType() {
            // Like the simple types, wake particles do not override the particle limit.
            super(false);
        }

        @Override
        public MapCodec<BladeWakeOptions> codec() {
            return codec;
        }

        @Override
        public StreamCodec<? super RegistryFriendlyByteBuf, BladeWakeOptions> streamCodec() {
            return streamCodec;
        }
    }
}
