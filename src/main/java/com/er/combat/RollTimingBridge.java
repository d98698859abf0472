/*
 * Reaches optional roll-timing checks in an external API through reflection. Both methods are
 * looked up on first use, and once anything fails the bridge answers with the caller's fallback or
 * false.
 */
package com.er.combat;

import java.lang.reflect.Method;

import net.minecraft.world.entity.LivingEntity;

import yesman.epicfight.api.animation.types.StaticAnimation;

public final class RollTimingBridge {

    private static Method jump;
    private static Method secondary;
    private static boolean attempted;
    private static boolean failed;

    private RollTimingBridge() {}

    /**
     * attempted limits the lookup to one try. failed latches after a missing class or method or
     * any later invocation error, so every later call skips reflection.
     */
    private static boolean available() {
        if (!attempted) {
            attempted = true;
            try {
                Class<?> api = Class.forName("com.epicfightaddon.api.RollRuntime", false,
                        RollTimingBridge.class.getClassLoader());
                jump = api.getMethod("jumpAllowed", StaticAnimation.class, float.class, boolean.class);
                secondary = api.getMethod("secondaryAttackBlocked", LivingEntity.class);
            } catch (ReflectiveOperationException | LinkageError absent) {
                failed = true;
            }
        }
        return !failed;
    }

    /**
     * The fallback is returned both when the API is missing and when the reflective call throws.
     */
    public static boolean jumpAllowed(StaticAnimation animation, float elapsed, boolean link, boolean fallback) {
        if (!available()) return fallback;
        try {
            return (Boolean) jump.invoke(null, animation, elapsed, link);
        } catch (ReflectiveOperationException | LinkageError error) {
            failed = true;
            return fallback;
        }
    }

    /**
     * With no API, or after a failure, secondary attacks are reported as not blocked.
     */
    public static boolean secondaryBlocked(LivingEntity entity) {
        if (!available()) return false;
        try {
            return (Boolean) secondary.invoke(null, entity);
        } catch (ReflectiveOperationException | LinkageError error) {
            failed = true;
            return false;
        }
    }
}
