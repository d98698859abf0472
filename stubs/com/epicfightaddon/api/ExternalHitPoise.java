// Stand-in for the Poise & Stance API's com.epicfightaddon.api.ExternalHitPoise: hits from outside
// Epic Fight's attacks wear down the target's poise and stance. Each entity has POOL of both; a
// weapon-scaled hit takes the attacker's attack damage times the multiplier, a fixed hit its given
// amounts. Poise at zero is broken (a stagger), and the pool refills.
package com.epicfightaddon.api;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public final class ExternalHitPoise {
    public static final double POOL = 20.0;

    /** Poise and stance left per entity. */
    private static final Map<LivingEntity, double[]> STATE = new WeakHashMap<>();
    /** Staggers caused per entity. */
    private static final Map<LivingEntity, Integer> BREAKS = new WeakHashMap<>();

    private ExternalHitPoise() {}

    public static void weaponScaled(LivingEntity target, LivingEntity attacker, double poiseMultiplier,
                                    double stanceMultiplier) {
        double damage = attacker.getAttributeValue(Attributes.ATTACK_DAMAGE);
        hit(target, damage * poiseMultiplier, damage * stanceMultiplier);
    }

    public static void fixed(LivingEntity target, LivingEntity attacker, double poise, double stance,
                             boolean ignoreGuard, Vec3 source) {
        hit(target, poise, stance);
    }

    /** Whether a status hit breaks the target: true when its poise is already worn to a quarter. */
    public static Boolean statusBreak(LivingEntity target, LivingEntity attacker) {
        boolean broken = poise(target) <= POOL / 4;
        if (broken) hit(target, POOL, 0.0);
        return broken;
    }

    public static double poise(LivingEntity entity) {
        return state(entity)[0];
    }

    public static double stance(LivingEntity entity) {
        return state(entity)[1];
    }

    public static int breaks(LivingEntity entity) {
        return BREAKS.getOrDefault(entity, 0);
    }

    private static void hit(LivingEntity target, double poise, double stance) {
        double[] state = state(target);
        state[0] -= Math.max(0.0, poise);
        state[1] = Math.max(0.0, state[1] - Math.max(0.0, stance));
        if (state[0] <= 0.0) {
            BREAKS.merge(target, 1, Integer::sum);
            state[0] = POOL;
        }
    }

    private static double[] state(LivingEntity entity) {
        return STATE.computeIfAbsent(entity, e -> new double[] {POOL, POOL});
    }
}
