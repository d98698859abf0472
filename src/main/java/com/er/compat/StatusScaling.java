package com.er.compat;

import java.lang.reflect.Method;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Optional reflective hooks that let status effects reuse the combat pipeline's
 * affinity scaling, mana pool and poise handling. Each hook is looked up once
 * and silently disabled when the peer is missing or fails.
 */
public final class StatusScaling {
    /**
     * Each hook has its own probe flag, so a missing peer turns off only the hooks that use it.
     */
    private static Method mana;
    private static Method consumeMana;
    private static Method statusBreak;
    private static boolean manaProbed;
    private static boolean poiseProbed;
    private static Method weaponStatBonus;
    private static Object gradeB;
    private static boolean affinityProbed;
    private static Method fixed;
    private static boolean fixedProbed;

    private StatusScaling() {}

    /** Affinity multiplier for points above 10, scaled as Grade B; 1 when unavailable. */
    public static float factor(double displayedPoints) {
        // No scaling applies at or below 10 points, and no lookup happens.
        if (displayedPoints <= 10.0D) return 1.0F;
        try {
            if (!affinityProbed) {
                // The flag is set first, so a failed lookup leaves the method null and is never
                // retried.
                affinityProbed = true;
                Class<?> grade = Class.forName("com.bklevels.weapon.Scaling$Grade");
                gradeB = Enum.valueOf((Class<? extends Enum>) grade, "B");
                weaponStatBonus = Class.forName("com.bklevels.weapon.Scaling").getMethod(
                        "weaponStatBonus", double.class, int.class, grade);
            }
            if (weaponStatBonus == null) return 1.0F;
            // Only the points above 10 are passed on. For example, 25 points passes 15, and a
            // bonus of 0.3 gives 1.3.
            return 1.0F + ((Number) weaponStatBonus.invoke(
                    null, displayedPoints - 10.0D, 10, gradeB)).floatValue();
        } catch (ReflectiveOperationException | LinkageError unavailable) {
            // After this, every later call returns 1 without trying again.
            weaponStatBonus = null;
            return 1.0F;
        }
    }

    /** Consumes the player's entire remaining mana, if the mana pool is available. */
    public static void drainMana(ServerPlayer player) {
        try {
            if (!manaProbed) {
                manaProbed = true;
                Class<?> pool = Class.forName("com.bk.arts.mana.ManaPools");
                mana = pool.getMethod("mana", ServerPlayer.class);
                consumeMana = pool.getMethod("tryConsume", ServerPlayer.class, float.class);
            }
            // Both methods must resolve; if only one does, nothing is drained.
            if (mana == null || consumeMana == null) return;
            float amount = ((Number) mana.invoke(null, player)).floatValue();
            // The amount read is consumed in full, and nothing is consumed when it is zero or
            // negative.
            if (amount > 0.0F) consumeMana.invoke(null, player, amount);
        } catch (ReflectiveOperationException | LinkageError unavailable) {
            // Clearing both methods turns off draining for good.
            consumeMana = null;
            mana = null;
        }
    }

    /** Asks the external poise API whether the status hit breaks the target's poise. */
    public static boolean statusPoise(LivingEntity target, LivingEntity attacker) {
        try {
            if (!poiseProbed) {
                poiseProbed = true;
                Class<?> api = Class.forName("com.epicfightaddon.api.ExternalHitPoise");
                statusBreak = api.getMethod("statusBreak", LivingEntity.class, LivingEntity.class);
            }
            // When the API is unavailable, the hit counts as not breaking poise.
            return statusBreak != null
                    && (Boolean) statusBreak.invoke(null, target, attacker);
        } catch (ReflectiveOperationException | LinkageError expected) {
            statusBreak = null;
            return false;
        }
    }

    /** Applies a fixed poise/stance hit through the external poise API, if present. */
    public static void fixedPoise(LivingEntity target, LivingEntity attacker,
                                  double poise, double stance) {
        try {
            if (!fixedProbed) {
                fixedProbed = true;
                fixed = Class.forName("com.epicfightaddon.api.ExternalHitPoise").getMethod(
                        "fixed", LivingEntity.class, LivingEntity.class, double.class,
                        double.class, boolean.class, Vec3.class);
            }
            // The flag is always passed as false, and the attacker's position is read at the
            // moment of the hit.
            if (fixed != null) fixed.invoke(null, target, attacker, poise, stance,
                    false, attacker.position());
        } catch (ReflectiveOperationException | LinkageError unavailable) {
            // A failure turns off fixed poise hits for later calls.
            fixed = null;
        }
    }
}
