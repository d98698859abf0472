/*
 * Gives each slash element a body colour and a spark particle, and maps element names from several
 * sources onto a palette; SlashProjectile uses rgb for its dust and spark() for its sparks.
 */
package com.er.entity;

import com.er.particle.ERParticles;

import java.util.Locale;
import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;

/** Colour and spark particle of a slash, by element. */
public enum SlashPalette {
    FIRE(0xFF7A1A, () -> ERParticles.EMBER.get()),
    BOLT(0x9DB9FA, () -> ERParticles.SLASH_BOLT_SPARK.get()),
    FROST(0x5AB6E6, () -> ERParticles.FROSTBITE.get()),
    MOONLIGHT(0xA8D6FF, () -> ERParticles.SLASH_MOON_SPARK.get()),
    HOLY(0xFFD66E, () -> ERParticles.SLASH_HOLY_SPARK.get()),
    DARK(0x9A55C9, () -> ERParticles.DARK.get()),
    MAGIC(0x9F70DE, () -> ERParticles.SLASH_MAGIC_SPARK.get()),
    POISON(0x59C24A, () -> ERParticles.POISON.get()),
    BLOOD(0xB01030, () -> ERParticles.BLEEDING.get()),
    OCCULT(0x7A9E55, () -> ERParticles.SLASH_MOON_SPARK.get()),
    GLINT(0x6FA8FF, () -> ERParticles.SLASH_MAGIC_SPARK.get()),
    /**
     * WIND uses a vanilla particle, so its spark needs no mod registration.
     */
    WIND(0xDDE6EE, () -> ParticleTypes.CLOUD);

    /** RGB of the slash's body. */
    public final int rgb;
    /**
     * A supplier, so each particle holder is read when spark() runs rather than when the enum
     * constants are created.
     */
    private final Supplier<ParticleOptions> spark;

    SlashPalette(int rgb, Supplier<ParticleOptions> spark) {
        this.rgb = rgb;
        this.spark = spark;
    }

    /** The spark particle the slash sheds. */
    public ParticleOptions spark() {
        return spark.get();
    }

    /**
     * The palette of an element name: an arts school ("fire", "lightning", ...), a wake key
     * ("fiery", "frosty", ...) or a palette name. Unknown or null names give {@link #WIND}.
     */
    public static SlashPalette byElement(String element) {
        if (element == null) return WIND;
        // Lowercasing with Locale.ROOT makes the match case-blind on any locale: "Frosty" becomes
        // "frosty" and gives FROST.
        return switch (element.toLowerCase(Locale.ROOT)) {
            case "fire", "fiery", "flame", "frenzy" -> FIRE;
            case "bolt", "lightning", "storm" -> BOLT;
            case "frost", "frosty", "ice" -> FROST;
            case "moonlight", "moon" -> MOONLIGHT;
            case "holy" -> HOLY;
            case "dark", "death", "destined_death" -> DARK;
            case "magic", "gravity" -> MAGIC;
            case "poison", "poisonous" -> POISON;
            case "blood", "bloody" -> BLOOD;
            case "occult" -> OCCULT;
            case "glint", "glintstone" -> GLINT;
            // Every wake key from ElementalSlash.wakeKey has a case above except "wind", which
            // still reaches WIND here.
            default -> WIND;
        };
    }
}
