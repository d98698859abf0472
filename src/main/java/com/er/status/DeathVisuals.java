/*
 * Draws Destined Death on both sides from one per-tick call. The server branch emits a synced dark
 * burst and a heartbeat once every BEAT ticks per entity. The client branch spawns local motes.
 * The server branch always returns, so motes are spawned only on the client.
 */
package com.er.status;

import com.er.particle.ERParticles;
import com.er.vfx.Sfx;
import com.er.vfx.VfxDensity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * The look of Destined Death: on the client a steady rise of dark motes around the bearer; on
 * the server a heartbeat every second, a dark burst and a low throb for everyone nearby.
 */
public final class DeathVisuals {
    private static final int BEAT = 20;

    private DeathVisuals() {}

    /** Called every tick on both sides while the entity has Destined Death. */
    public static void tick(LivingEntity living) {
        if (living.level() instanceof ServerLevel level) {
            // Offset by entity id so several marked mobs do not beat in unison.
            if ((level.getGameTime() + living.getId()) % BEAT != 0) return;
            // Ten motes are spread over half the bounding-box width and 0.3 of its height around
            // the body's middle.
            VfxDensity.send(level, ERParticles.DARK.get(), living.getX(), living.getY(0.5), living.getZ(),
                    10, living.getBbWidth() * 0.5, living.getBbHeight() * 0.3, living.getBbWidth() * 0.5, 0.02);
            Sfx.play(level, living.getX(), living.getY(), living.getZ(), SoundEvents.WARDEN_HEARTBEAT,
                    SoundSource.HOSTILE, 0.6f, 0.8f);
            return;
        }
        // On average one tick in three passes, about seven motes a second at 20 ticks a second.
        if (living.getRandom().nextInt(3) != 0) return;
        double angle = living.getRandom().nextDouble() * Math.PI * 2;
        // Motes start on a circle at 0.6 of the bounding-box width from the centre, outside the
        // half width, and drift upward at 0.04 per tick.
        double r = living.getBbWidth() * 0.6;
        living.level().addParticle(ERParticles.DARK.get(),
                living.getX() + Math.cos(angle) * r, living.getY() + living.getRandom().nextDouble() * 0.3,
                living.getZ() + Math.sin(angle) * r, 0.0, 0.04, 0.0);
    }
}
