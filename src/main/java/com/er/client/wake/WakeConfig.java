/*
 * Holds the tuning for trails and wakes. Ribbon life and alpha grow with the move class from a
 * glow or streak base, and the smoothing share is one constant. resolve turns an element key into
 * one or two WakeSpec parts by looking up the key's base look and scaling rate, carry and life by
 * the move. The package-private part builder is the one place that fixes the order of the sixteen
 * Part values, and DeathFireWake builds its parts through it too.
 */
package com.er.client.wake;

import com.er.client.MoveClass;
import com.er.wake.WakeSpec;

import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * Tuning of trail ribbons and blade wakes: ribbon lifetime and alpha per move, ribbon smoothing,
 * and the wake parts each element key sheds.
 */
public final class WakeConfig {
    /** Share of the way each new ribbon edge moves toward its neighbours' mean. */
    private static final float TRAIL_SMOOTH = 0.35F;

    /**
     * Base look per wake key: particle family, rate, rise and life. Keys without an entry shed
     * nothing. Families need a registered wake particle, except the vanilla "cloud".
     */
    private record Look(String family, double rate, double rise, int life, double gravity, String accent) {}

    /**
     * Map.ofEntries builds an unmodifiable map and rejects duplicate keys when the class loads, so
     * each key has exactly one look.
     */
    private static final Map<String, Look> LOOKS = Map.ofEntries(
            Map.entry("fiery", new Look("ember_spew", 1.2, 0.25, 12, -0.02, "cloud")),
            Map.entry("frosty", new Look("frost_spew", 1.0, -0.05, 14, 0.03, null)),
            Map.entry("holy", new Look("holy_spew", 1.0, 0.15, 12, 0.0, "glint_twinkle")),
            Map.entry("magic", new Look("magic_spew", 1.0, 0.1, 12, 0.0, "glint_twinkle")),
            Map.entry("glintstone", new Look("glint_spew", 1.1, 0.1, 12, 0.0, "glint_twinkle")),
            Map.entry("frenzy", new Look("frenzy_spew", 1.0, 0.2, 10, -0.01, null)),
            Map.entry("velvet", new Look("velvet_spew", 0.8, 0.05, 16, 0.0, null)),
            Map.entry("dark", new Look("dark_spew", 1.0, 0.0, 14, 0.0, null)),
            Map.entry("occult", new Look("occult_spew", 0.9, 0.05, 14, 0.0, null)),
            Map.entry("bloody", new Look("blood_spew", 1.0, -0.1, 10, 0.06, null)),
            Map.entry("poisonous", new Look("poison_spew", 0.9, 0.05, 16, 0.0, null)),
            Map.entry("storm", new Look("bolt_spew", 1.0, 0.1, 8, 0.0, "cloud")),
            Map.entry("lightning", new Look("bolt_spew", 1.1, 0.05, 6, 0.0, null)),
            Map.entry("death", new Look("death_fire_spew", 1.0, 0.2, 12, -0.02, null)),
            // Coated or natural destined death sheds the plain death-fire family, thinner than the
            // destined-death clip itself.
            Map.entry("destined_death", new Look("death_fire_spew", 0.8, 0.3, 12, -0.02, null)),
            Map.entry("wind", new Look("wind_spew", 0.8, 0.05, 10, 0.0, "cloud")));

    private WakeConfig() {}

    /** Ribbon lifetime in ticks: glow ribbons linger longer, and bigger moves longer still. */
    public static int trailLife(boolean glow, MoveClass move) {
        // Example: a glow ribbon on a skill move lives 6 + 4 = 10 ticks, and a streak on a basic
        // attack lives 4.
        int base = glow ? 6 : 4;
        if (move == null) return base;
        return switch (move) {
            case ATTACK -> base;
            case HEAVY -> base + 2;
            case SKILL, SLASH -> base + 4;
        };
    }

    /** Ribbon alpha: streaks stay fainter than glows, and bigger moves draw stronger. */
    public static float trailAlpha(boolean glow, MoveClass move) {
        float base = glow ? 0.8F : 0.55F;
        if (move == null) return base;
        return switch (move) {
            case ATTACK -> base;
            case HEAVY -> base + 0.1F;
            // Only this branch is clamped: a glow reaches the cap of 1 and a streak reaches 0.75.
            case SKILL, SLASH -> Math.min(1.0F, base + 0.2F);
        };
    }

    /** Smoothing share handed to {@link TrailSmoothing#smooth}. */
    public static float trailSmooth() {
        return TRAIL_SMOOTH;
    }

    /**
     * The wake parts a key sheds for a move; empty for an unknown key. A thrust clip keeps its
     * wake near the tip.
     */
    public static List<WakeSpec.Part> resolve(String wakeKey, MoveClass move, ResourceLocation clip) {
        // A null key and an unknown key both give an empty list, so the caller spawns nothing.
        Look look = wakeKey == null ? null : LOOKS.get(wakeKey);
        if (look == null) return List.of();
        MoveClass m = move == null ? MoveClass.ATTACK : move;
        // Matching is by substring anywhere in the path, so "impal" covers impale and impaling; a
        // thrust narrows the band from 1.0 to 0.45 and biases the main part toward the tip.
        boolean thrust = clip != null && clip.getPath().matches(".*(thrust|stab|pierce|lunge|impal).*");
        // Bigger moves shed more, carry the ribbon's motion further and live longer.
        double scale = switch (m) {
            case ATTACK -> 1.0;
            case HEAVY -> 1.3;
            case SKILL -> 1.5;
            case SLASH -> 1.6;
        };
        int extraLife = m == MoveClass.ATTACK ? 0 : 4;
        // The rise runs from half the look's rise to its full value, and the gravity comes
        // straight from the look.
        WakeSpec.Part main = part(look.family(), look.rate() * scale, thrust ? 0.45 : 1.0,
                0.35 * scale, 0.25, 0.15, look.rise() * 0.5, look.rise(), 0.12, 0.3, 0.2,
                look.gravity(), thrust, look.life() + extraLife, look.life() + extraLife + 6, 0);
        if (look.accent() == null) return List.of(main);
        // The accent is a sparse, slower companion that starts a tick later.
        WakeSpec.Part accent = part(look.accent(), look.rate() * scale * 0.35, 0.8, 0.15 * scale,
                0.35, 0.3, 0.0, look.rise() * 0.5, 0.08, 0.4, 0.0, 0.0, true,
                look.life() + extraLife + 4, look.life() + extraLife + 10, 1);
        return List.of(main, accent);
    }

    // One place builds parts, so the record's component order is named only here.
    static WakeSpec.Part part(String family, double rate, double band, double carry, double drift,
                              double wind, double riseMin, double riseMax, double size, double sizeVar,
                              double ignition, double gravity, boolean tipBiased,
                              int lifeMin, int lifeMax, int delay) {
        return new WakeSpec.Part(family, rate, band, carry, drift, wind, riseMin, riseMax, size,
                sizeVar, ignition, gravity, tipBiased, lifeMin, lifeMax, delay);
    }
}
