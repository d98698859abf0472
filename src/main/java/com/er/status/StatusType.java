package com.er.status;

import com.er.config.ERConfig;
import com.er.vfx.VfxDensity;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Status types + each status's proc effect. State is per-entity in {@link StatusBuildup} and
 * {@link WeaponStatusEffects}; this enum is the vocabulary + reaction table.
 */
public enum StatusType {
    /**
     * The first value is the default immunity ticks and the second is the RGB bar colour.
     */
    BLEEDING   (20,  0xB01030),
    FROSTBITE  (100, 0x5AB6E6),
    POISON     (100, 0x59C24A),
    FIRE       (20,  0xFF7A1A),
    DARK       (100, 0x9A55C9),
    LIGHTNING  (200, 0x9DB9FA),
    MADNESS    (100, 0xF3B030),
    SLEEP      (100, 0xC4A2E0),
    DEATH      (100, 0x9E122D);

    private final int defaultImmunityTicks;
    public final int barColor;

    StatusType(int defaultImmunityTicks, int barColor) {
        this.defaultImmunityTicks = defaultImmunityTicks;
        this.barColor = barColor;
    }

    /**
     * The value is read from ERConfig; the constructor value is only exposed separately through
     * defaultImmunityTicks().
     */
    public int immunityTicks() { return ERConfig.immunityTicks(this); }

    /** Per-status adjustment to the buildup threshold: Fire -10, Death +20, others 0. */
    public int thresholdOffset() {
        return switch (this) {
            case DEATH -> 20;
            case FIRE  -> -10;
            default    -> 0;
        };
    }

    public int defaultImmunityTicks() { return defaultImmunityTicks; }

    /**
     * Apply this status's proc to {@code target}, using {@code source}'s main-hand item as the weapon.
     * Proc visuals live in {@link WeaponStatusEffects#proc}.
     */
    public void proc(LivingEntity target, LivingEntity source) {
        // With no source, the empty stack is passed as the weapon.
        WeaponStatusEffects.proc(this, target, source,
                source == null ? ItemStack.EMPTY : source.getMainHandItem());
    }

    // ---------- shared helpers ----------

    /** Particle burst centred on the target's bounding box. */
    protected static void spawnBurst(LivingEntity target, ParticleOptions particle, int count) {
        if (target.level() instanceof ServerLevel level) {
            // The burst is centred at 60 % of the target's height. Example: a 1.8 tall, 0.6 wide
            // mob bursts at y + 1.08 with a spread of 0.3 / 0.63 / 0.3.
            VfxDensity.send(level, particle,
                    target.getX(), target.getY() + target.getBbHeight() * .6, target.getZ(),
                    count, target.getBbWidth() * .5, target.getBbHeight() * .35, target.getBbWidth() * .5, .02);
        }
    }

    /** Deals {@code pctMax} of max health plus {@code flat}, as indirect magic from the source when known. */
    protected static void procDamage(LivingEntity target, LivingEntity source, float pctMax, float flat) {
        // Example: max health 20, pctMax 0.1 and flat 2 deal 4 damage.
        float amount = target.getMaxHealth() * pctMax + flat;
        if (source != null) {
            target.hurt(target.damageSources().indirectMagic(source, source), amount);
        } else {
            target.hurt(target.damageSources().magic(), amount);
        }
    }
}
