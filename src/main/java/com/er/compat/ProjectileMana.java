/*
 * Bridges enhancement-projectile costs to an optional mana pool found by reflection, answering
 * whether the caller may go ahead.
 */
package com.er.compat;

import java.lang.reflect.Method;

import net.minecraft.server.level.ServerPlayer;

/**
 * Charges enhancement projectiles to the weapon-arts mana pool when that mod is installed;
 * without it, projectiles are free. Reached by reflection, looked up once.
 */
public final class ProjectileMana {
    private static Method tryConsume;
    private static boolean probed;

    private ProjectileMana() {}

    /** Spends {@code cost} mana; true when paid, nothing to pay, or no mana pool exists. */
    public static boolean tryConsume(ServerPlayer player, double cost) {
        // A zero, negative or NaN cost fails cost > 0.0 and so is free, as is a null player,
        // without any lookup.
        if (player == null || !(cost > 0.0D)) return true;
        try {
            if (!probed) {
                // Flag first, so a failed lookup is never retried.
                probed = true;
                // This single-argument forName also initialises the class; the method must be
                // public, static and take a float, hence the narrowing cast below.
                tryConsume = Class.forName("com.bk.arts.mana.ManaPools")
                        .getMethod("tryConsume", ServerPlayer.class, float.class);
            }
            if (tryConsume == null) return true;
            // A pool that answers nothing (void) has taken the mana.
            return !(tryConsume.invoke(null, player, (float) cost) instanceof Boolean paid) || paid;
        } catch (ReflectiveOperationException | LinkageError unavailable) {
            // A pool that cannot be reached is treated as absent from now on.
            tryConsume = null;
            return true;
        }
    }
}
