/*
 * Asks the weapon-arts mod, through a static method looked up by name once, whether a player is in
 * a critical pairing; any lookup or call failure disables the bridge.
 */
package com.er.compat;

import java.lang.reflect.Method;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Whether a player is locked in a weapon-arts critical (a riposte or backstab pairing), during
 * which the two bodies must overlap. Reached by reflection; without the mod, never.
 */
public final class CriticalCollision {
    private static Method inCritical;
    private static boolean probed;

    private CriticalCollision() {}

    public static boolean active(Player player) {
        if (player == null) return false;
        try {
            if (!probed) {
                probed = true;
                // Passing false loads the class without running its static setup; the method must
                // be public and take a LivingEntity.
                inCritical = Class.forName("com.bk.arts.critical.CriticalStrikes", false,
                        CriticalCollision.class.getClassLoader()).getMethod("inCritical", LivingEntity.class);
            }
            // Only a returned Boolean TRUE counts; null or any other value is false.
            return inCritical != null && Boolean.TRUE.equals(inCritical.invoke(null, player));
        } catch (ReflectiveOperationException | LinkageError unavailable) {
            // Any failure turns the bridge off; bodies then always collide as usual.
            inCritical = null;
            return false;
        }
    }
}
