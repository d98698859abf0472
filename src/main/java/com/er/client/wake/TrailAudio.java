/*
 * Keeps one looping sound per entity in a weakly keyed map. Callers touch it on each tick the wake
 * is shed. The same key only refreshes the touch time, while a new key or a stopped hum stops the
 * old sound and plays a new one. Each hum ticks itself, follows the entity and fades once the
 * touches stop.
 */
package com.er.client.wake;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * A quiet elemental hum that follows an entity while its blade sheds a wake, and fades out a few
 * ticks after the wake stops.
 */
public final class TrailAudio {
    /** Ticks without a touch before the hum starts fading. */
    private static final int HOLD_TICKS = 4;
    private static final float VOLUME = 0.35F;

    /** Weak keys: a hum goes away with its entity. */
    private static final Map<LivingEntity, Hum> HUMS = new WeakHashMap<>();

    private TrailAudio() {}

    /** Starts or keeps alive the entity's hum for this wake key; a new key restarts it. */
    public static void touch(LivingEntity living, String wakeKey) {
        if (living == null || wakeKey == null) return;
        Hum hum = HUMS.get(living);
        // A stopped hum, whether faded or ended with its entity, is replaced by a new instance
        // even for the same key, not revived.
        if (hum != null && !hum.isStopped() && hum.key.equals(wakeKey)) {
            hum.touched = living.tickCount;
            return;
        }
        if (hum != null) hum.end();
        hum = new Hum(living, wakeKey, soundOf(wakeKey));
        HUMS.put(living, hum);
        // From here the sound manager ticks the instance, and that drives the follow and the fade.
        Minecraft.getInstance().getSoundManager().play(hum);
    }

    private static SoundEvent soundOf(String wakeKey) {
        return switch (wakeKey) {
            // Several keys share one sound; the pitch set in Hum tells them apart.
            case "fiery", "death", "destined_death" -> SoundEvents.FIRE_AMBIENT;
            case "wind", "storm" -> SoundEvents.ELYTRA_FLYING;
            default -> SoundEvents.BEACON_AMBIENT;
        };
    }

    private static final class Hum extends AbstractTickableSoundInstance {
        private final LivingEntity living;
        private final String key;
        private int touched;

        Hum(LivingEntity living, String key, SoundEvent sound) {
            super(sound, SoundSource.PLAYERS, living.getRandom());
            this.living = living;
            this.key = key;
            this.touched = living.tickCount;
            this.looping = true;
            this.delay = 0;
            this.volume = VOLUME;
            // Each element keeps its own pitch, so two wakes on one sound stay apart.
            this.pitch = 0.8F + Math.floorMod(key.hashCode(), 5) * 0.1F;
            follow();
        }

        @Override
        public void tick() {
            // A dead or removed entity ends the hum at once, without a fade.
            if (!living.isAlive() || living.isRemoved()) {
                end();
                return;
            }
            follow();
            // Both the touch and this count use the entity's tickCount, so idle is the number of
            // entity ticks since the last touch.
            int idle = living.tickCount - touched;
            if (idle > HOLD_TICKS) {
                // Fades over four ticks once the wake stops being shed.
                volume = Math.max(0.0F, VOLUME * (1.0F - (idle - HOLD_TICKS) / 4.0F));
                if (volume <= 0.0F) end();
            }
        }

        private void follow() {
            x = living.getX();
            // Raised one block so the sound sits at the body rather than the feet.
            y = living.getY() + 1.0;
            z = living.getZ();
        }

        void end() {
            stop();
        }
    }
}
