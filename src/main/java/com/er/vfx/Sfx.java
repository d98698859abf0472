/*
 * Maps wake keys to elemental sound families and plays sounds in two ways: play() on a server
 * level for nearby players, and Client.moment() locally on a client level. A played pitch is the
 * family pitch times the moment pitch times a small random jitter, so both enums carry only
 * multipliers. The nested Client class keeps the client-level call apart from the server helper.
 */
package com.er.vfx;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/** Sound helpers: server-side plays, and the elemental swing sounds played on the client. */
public final class Sfx {
    private Sfx() {}

    /** Elemental sound family of a wake; {@link #NONE} plays nothing. */
    public enum Family {
        /**
         * NONE has no sound, so moment() returns before playing anything.
         */
        NONE(null, 1.0f),
        FIRE(SoundEvents.BLAZE_SHOOT, 1.1f),
        FROST(SoundEvents.GLASS_BREAK, 1.5f),
        HOLY(SoundEvents.AMETHYST_BLOCK_CHIME, 1.2f),
        MAGIC(SoundEvents.EVOKER_CAST_SPELL, 1.4f),
        LIGHTNING(SoundEvents.LIGHTNING_BOLT_IMPACT, 1.6f),
        DARK(SoundEvents.WITHER_SHOOT, 1.5f),
        BLOOD(SoundEvents.SLIME_SQUISH, 0.8f),
        POISON(SoundEvents.SLIME_SQUISH_SMALL, 0.7f),
        WIND(SoundEvents.PHANTOM_FLAP, 1.3f);

        private final SoundEvent sound;
        private final float pitch;

        Family(SoundEvent sound, float pitch) {
            this.sound = sound;
            this.pitch = pitch;
        }
    }

    /** The kind of move a sound accompanies; slower moves sound lower. */
    public enum Moment {
        THRUST(1.25f),
        SWING_SLOW(0.75f),
        SWING_FAST(1.2f),
        SWING_MEDIUM(1.0f);

        private final float pitch;

        Moment(float pitch) {
            this.pitch = pitch;
        }
    }

    /** The sound family of a wake key (WeaponCoatings / power wake names). */
    public static Family family(String wakeKey) {
        if (wakeKey == null) return Family.NONE;
        // Unknown keys map to NONE, as null does, so they play nothing.
        return switch (wakeKey) {
            case "fiery", "frenzy" -> Family.FIRE;
            case "frosty" -> Family.FROST;
            case "holy" -> Family.HOLY;
            case "magic", "glintstone", "velvet" -> Family.MAGIC;
            case "lightning", "storm" -> Family.LIGHTNING;
            case "dark", "occult", "death", "destined_death" -> Family.DARK;
            case "bloody" -> Family.BLOOD;
            case "poisonous" -> Family.POISON;
            case "wind" -> Family.WIND;
            default -> Family.NONE;
        };
    }

    /** Plays {@code sound} at a point for every nearby player. */
    public static void play(ServerLevel level, double x, double y, double z, SoundEvent sound, SoundSource source,
                            float volume, float pitch) {
        // A null player here sends the sound to every nearby player, with no one excluded.
        level.playSound(null, x, y, z, sound, source, volume, pitch);
    }

    /** Client-only sounds; only client code touches this class. */
    public static final class Client {
        private Client() {}

        /** Plays the family's swing sound locally, pitched by the moment, at {@code volumeScale}. */
        public static void moment(ClientLevel level, double x, double y, double z, Family family, Moment moment,
                                  float volumeScale) {
            // Nothing plays when the level or family is missing, when the family is the silent
            // NONE, or when the volume is zero or negative.
            if (level == null || family == null || family.sound == null || volumeScale <= 0f) return;
            // A little random pitch keeps repeated swings from sounding identical.
            float jitter = 0.95f + level.random.nextFloat() * 0.1f;
            // The final false plays the sound without a distance delay.
            level.playLocalSound(x, y, z, family.sound, SoundSource.PLAYERS, volumeScale,
                    family.pitch * moment.pitch * jitter, false);
        }
    }
}
