/*
 * Runs lightning bursts as a server-side list of scheduled strikes. begin() adds one burst per
 * target, and tick(), called once per server tick, lands each due strike through
 * WeaponStatusEffects.hurt with its visuals. canHit is a separate filter used by status damage,
 * and clear() drops every burst. ACTIVE is a plain ArrayList shared by begin, tick and clear.
 */
package com.er.status;

import com.er.particle.ERParticles;
import com.er.vfx.Sfx;
import com.er.vfx.VfxDensity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;

/**
 * The Lightning proc: a burst of {@link #PULSES} strikes {@link #PERIOD} ticks apart that together
 * deal the burst's strength. Also the shared "may this source hurt that target" filter for status
 * damage.
 */
public final class LightningBurst {
    private static final int PULSES = 3;
    private static final int PERIOD = 5;

    /** A running burst: the next strike lands at {@code next}. */
    private static final class Burst {
        final LivingEntity target;
        final LivingEntity source;
        /**
         * The strength is split evenly, so a strength of 30 gives three strikes of 10.
         */
        final float perPulse;
        int left = PULSES;
        /**
         * The game time of the next strike, moved forward by PERIOD after each strike.
         */
        long next;

        Burst(LivingEntity target, LivingEntity source, float perPulse, long next) {
            this.target = target;
            this.source = source;
            this.perPulse = perPulse;
            this.next = next;
        }
    }

    private static final List<Burst> ACTIVE = new ArrayList<>();

    private LightningBurst() {}

    /** Starts a burst on {@code target}; the first strike lands on the next tick. */
    public static void begin(LivingEntity target, LivingEntity source, float strength) {
        // !(strength > 0f) also rejects NaN, and infinite strength is rejected separately.
        if (target == null || !(target.level() instanceof ServerLevel) || !(strength > 0f)
                || !Float.isFinite(strength)) return;
        // A new burst on the same target replaces the running one.
        ACTIVE.removeIf(b -> b.target == target);
        // The first strike lands one tick later: a burst begun at time 100 strikes at 101, 106 and
        // 111.
        ACTIVE.add(new Burst(target, source, strength / PULSES, target.level().getGameTime() + 1));
    }

    /** Whether status damage from {@code source} may land on {@code target}: not itself, its allies, its own pets, or another player when PvP is off. */
    public static boolean canHit(LivingEntity source, LivingEntity target) {
        // When the source or target is unknown, nothing is filtered out.
        if (source == null || target == null) return true;
        if (source == target || source.isAlliedTo(target)) return false;
        if (target instanceof OwnableEntity pet && pet.getOwner() == source) return false;
        // The PvP rule applies only when both attacker and target are server players.
        return !(source instanceof ServerPlayer attacker && target instanceof ServerPlayer
                && !attacker.server.isPvpAllowed());
    }

    /** Bolt sparks and a crackle on a hit; heavy hits are larger and add a thunder clap. */
    public static void hitVisuals(LivingEntity victim, boolean heavy) {
        if (!(victim.level() instanceof ServerLevel level)) return;
        double y = victim.getY(0.55);
        VfxDensity.send(level, ERParticles.SLASH_BOLT_SPARK.get(), victim.getX(), y, victim.getZ(),
                heavy ? 14 : 8, 0.3, 0.4, 0.3, 0.08);
        VfxDensity.send(level, ParticleTypes.ELECTRIC_SPARK, victim.getX(), y, victim.getZ(),
                heavy ? 10 : 5, 0.25, 0.35, 0.25, 0.2);
        Sfx.play(level, victim.getX(), y, victim.getZ(), heavy ? SoundEvents.LIGHTNING_BOLT_THUNDER
                : SoundEvents.LIGHTNING_BOLT_IMPACT, SoundSource.PLAYERS, heavy ? 0.35f : 0.5f, 1.6f);
    }

    /** Lands the strikes that are due and drops finished or orphaned bursts. */
    public static void tick() {
        if (ACTIVE.isEmpty()) return;
        // A copy is iterated because finished bursts are removed from ACTIVE inside the loop.
        for (Burst burst : List.copyOf(ACTIVE)) {
            LivingEntity target = burst.target;
            // A dead or removed target drops its burst, and any strikes left are never delivered.
            if (!target.isAlive() || target.isRemoved()) {
                ACTIVE.remove(burst);
                continue;
            }
            if (target.level().getGameTime() < burst.next) continue;
            burst.left--;
            // next moves from the planned time, not the current one, so strikes stay on their
            // schedule even after a late tick.
            burst.next += PERIOD;
            // The last strike is the heavy one.
            hitVisuals(target, burst.left == 0);
            WeaponStatusEffects.hurt(target, burst.source, burst.perPulse);
            // Removed after its third strike; a burst replaced in begin() never gets here.
            if (burst.left <= 0) ACTIVE.remove(burst);
        }
    }

    public static void clear() {
        ACTIVE.clear();
    }
}
