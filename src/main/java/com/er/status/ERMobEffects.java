/*
 * Registers the mod's mob effects in one deferred register: five markers that carry only a harmful
 * category and a colour, and Burn, which has its own tick. A marker has no tick logic, so what it
 * does depends on code that checks for it on an entity.
 */
package com.er.status;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The mod's mob effects. Most are markers read by {@link StatusEvents} (damage taken, healing) and
 * {@link DeathVisuals}; Burn keeps its bearer on fire until a dodge puts it out.
 */
public final class ERMobEffects {
    public static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(Registries.MOB_EFFECT, "er_animations");

    /** +15 % damage taken per level. */
    public static final DeferredHolder<MobEffect, MobEffect> VULNERABLE = marker("vulnerable", 0xD9A441);
    /** +15 % damage taken per level, on top of Vulnerable. */
    public static final DeferredHolder<MobEffect, MobEffect> CURSED = marker("cursed", 0x5E2B7A);
    /** No healing at all. */
    public static final DeferredHolder<MobEffect, MobEffect> DEATH_WOUND = marker("death_wound", 0x9E122D);
    /** Half healing. */
    public static final DeferredHolder<MobEffect, MobEffect> BLEED_WOUND = marker("bleed_wound", 0xB01030);
    /** Marked for Destined Death; shown by {@link DeathVisuals}. */
    public static final DeferredHolder<MobEffect, MobEffect> DESTINED_DEATH = marker("destined_death", 0x9E122D);
    /**
     * Registered directly because Burn has its own class rather than a colour-only marker.
     */
    public static final DeferredHolder<MobEffect, MobEffect> BURN = EFFECTS.register("burn", Burn::new);

    private ERMobEffects() {}

    private static DeferredHolder<MobEffect, MobEffect> marker(String id, int color) {
        // The supplier builds a new Marker for each entry when the register fires.
        return EFFECTS.register(id, () -> new Marker(color));
    }

    /** A harmful effect with no tick of its own. */
    private static final class Marker extends MobEffect {
        Marker(int color) {
            super(MobEffectCategory.HARMFUL, color);
        }
    }

    /** Re-ignites its bearer every second while it lasts. */
    private static final class Burn extends MobEffect {
        Burn() {
            super(MobEffectCategory.HARMFUL, 0xFF7A1A);
        }

        @Override
        public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
            // Runs whenever the remaining duration is a multiple of 20: with 70 ticks left it
            // fires at 60, 40 and 20.
            return duration % 20 == 0;
        }

        @Override
        public boolean applyEffectTick(LivingEntity entity, int amplifier) {
            // Slightly longer than the period, so the fire never goes out between ticks.
            entity.igniteForTicks(25);
            // Returning true keeps the effect active after the tick.
            return true;
        }
    }
}
