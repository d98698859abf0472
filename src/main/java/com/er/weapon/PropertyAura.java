package com.er.weapon;

import com.er.particle.ERParticles;
import com.er.status.LightningBurst;
import com.er.status.StatusType;
import com.er.vfx.VfxDensity;
import com.er.vfx.effect.WeaponDirection;

import java.util.WeakHashMap;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Server-side weapon-property aura: an occasional ambient shimmer around the holder, and a brief
 * particle burst when a status lands on a victim. Properties without a particle emit nothing.
 *
 * <p>The ambient aura is throttled per entity: at most one emit every
 * {@value #AMBIENT_COOLDOWN_TICKS} ticks plus a random jitter, sent through {@link VfxDensity}.
 */
final class PropertyAura {
    private PropertyAura() {}

    /** Minimum gap between two ambient emits from the same entity, in ticks. */
    private static final int AMBIENT_COOLDOWN_TICKS = 200;

    /**
     * Max random jitter added to {@link #AMBIENT_COOLDOWN_TICKS} per emit, so several entities don't
     * emit in lockstep.
     */
    private static final int AMBIENT_COOLDOWN_JITTER = AMBIENT_COOLDOWN_TICKS;

    /** Per-entity "next tick we're allowed to emit" — drives the throttle. */
    private static final WeakHashMap<LivingEntity, Long> NEXT_ALLOWED_TICK = new WeakHashMap<>();

    /**
     * Ambient flurry while the weapon is held: a faint shimmer per property, scattered in front of the
     * holder at torso height.
     */
    static void ambient(LivingEntity holder, WeaponProperty p) {
        // A null property has no aura. Any property missing from the switch below maps to null,
        // and spawnFlurry drops it.
        if (p == null) return;
        ParticleOptions particle =
                switch (p) {
                    case LIGHTNING -> ERParticles.SLASH_BOLT_SPARK.get();
                    case FRENZY -> ERParticles.FRENZY.get();
                    case VELVET -> ERParticles.VELVET.get();
                    case FROSTY -> ERParticles.FROSTBITE.get();
                    case FIERY -> ERParticles.EMBER.get();
                    case DARK -> ERParticles.DARK.get();
                    case HOLY -> ERParticles.SLASH_HOLY_SPARK.get();
                    case BLOODY -> ERParticles.BLEEDING.get();
                    case POISONOUS -> ERParticles.POISON.get();
                    case MAGIC -> ERParticles.SLASH_MOON_SPARK.get();
                    case OCCULT -> ERParticles.SLASH_MOON_SPARK.get();
                    case GLINTSTONE -> ERParticles.SLASH_MAGIC_SPARK.get();
                    default -> null;
                };
        // Frost and bleeding particles stay still; the others drift slightly.
        double velocity = (p == WeaponProperty.FROSTY || p == WeaponProperty.BLOODY) ? 0.0 : 0.01;
        // The velocity becomes the particle speed in VfxDensity.send, so FROSTY and BLOODY shimmer
        // in place.
        spawnFlurry(holder, particle, velocity);
    }

    /** Ambient flurry for a {@link UniquePower} — same emitter as a property. */
    static void ambientLegendary(LivingEntity holder, UniquePower u) {
        if (u == null) return;
        ParticleOptions particle =
                switch (u) {
                    case CRUCIBLE -> ERParticles.EMBER.get();
                    case GOLDEN_ORDER -> ERParticles.SLASH_HOLY_SPARK.get();
                    case DARK_MOON -> ERParticles.SLASH_MOON_SPARK.get();
                    default -> null;
                };
        spawnFlurry(holder, particle, 0.01);
    }

    /**
     * Burst effect fired when a status of element {@code status} lands on {@code victim}.
     *
     * @param heavy heavy strikes spawn a larger burst (and are passed on to
     *              {@link LightningBurst#hitVisuals(LivingEntity, boolean)} for lightning)
     */
    static void hitBurst(LivingEntity victim, StatusType status, boolean heavy) {
        // Runs only on a server level. A null status or a client-side victim spawns nothing.
        if (status == null || !(victim.level() instanceof ServerLevel level)) return;
        // Lightning has its own dedicated hit effect; the rest spawn a particle.
        if (status == StatusType.LIGHTNING) {
            LightningBurst.hitVisuals(victim, heavy);
            return;
        }
        ParticleOptions particle =
                switch (status) {
                    case LIGHTNING -> ERParticles.SLASH_BOLT_SPARK.get();
                    case MADNESS -> ERParticles.FRENZY.get();
                    case SLEEP -> ERParticles.VELVET.get();
                    case FROSTBITE -> ERParticles.FROSTBITE.get();
                    case FIRE -> ERParticles.EMBER.get();
                    case DARK -> ERParticles.DARK.get();
                    case BLEEDING -> ERParticles.BLEEDING.get();
                    case POISON -> ERParticles.POISON.get();
                    default -> null;
                };
        // Statuses without a particle emit nothing.
        if (particle == null) return;
        // Heavy strikes send 9 particles and light ones 5, spread about 0.25 × 0.30 × 0.25 around
        // the victim at 55% of its height.
        int count = heavy ? 9 : 5;
        VfxDensity.send(
                level,
                particle,
                victim.getX(),
                victim.getY(0.55),
                victim.getZ(),
                count,
                0.25,
                0.30,
                0.25,
                0.03);
    }

    /**
     * Emit a small handful of {@code particle} in front of the holder. Respects the per-entity
     * {@link #AMBIENT_COOLDOWN_TICKS} throttle, so emits are 10-20 seconds apart per entity.
     */
    private static void spawnFlurry(LivingEntity holder, ParticleOptions particle, double velocity) {
        if (particle == null || !(holder.level() instanceof ServerLevel level)) return;
        long now = level.getGameTime();
        // Long.MIN_VALUE as the default lets an entity's first emit through at once. Property and
        // unique-power auras share this entry, so both feed one cooldown per holder.
        long next = NEXT_ALLOWED_TICK.getOrDefault(holder, Long.MIN_VALUE);
        if (now < next) return;
        // The throttle advances before sending. nextInt(200) gives 0-199, so the next emit is
        // 200-399 ticks away. The jitter must stay above zero or nextInt throws. Weak keys let an
        // entry vanish once its entity is collected.
        NEXT_ALLOWED_TICK.put(holder, now + AMBIENT_COOLDOWN_TICKS + level.getRandom().nextInt(AMBIENT_COOLDOWN_JITTER));

        // Torso height is 55% of eye height, and the point sits 0.8 blocks along the body's
        // forward direction.
        Vec3 at = holder.position()
                .add(0.0, holder.getEyeHeight() * 0.55, 0.0)
                .add(WeaponDirection.bodyForward(holder).scale(0.8));
        VfxDensity.send(level, particle, at.x, at.y, at.z, 3, 0.15, 0.10, 0.15, velocity);
    }
}
