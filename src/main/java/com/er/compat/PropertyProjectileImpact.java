package com.er.compat;

import com.er.ERAnimations;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/**
 * Bridges property projectiles into the combat framework without making an
 * optional peer mandatory. The reflective lookups are resolved once, on first use.
 */
public final class PropertyProjectileImpact {
    private static boolean checked;
    private static java.lang.reflect.Constructor<?> profile;
    private static java.lang.reflect.Method token;
    private static java.lang.reflect.Method with;

    private PropertyProjectileImpact() {}

    /** Runs the launch call, inside the optional stagger context when it is available. */
    public static boolean cast(double poise, double stance, BooleanSupplier flight) {
        // The flag is set before the lookup, so a failed lookup is never retried.
        if (!checked) {
            checked = true;
            try {
                ClassLoader loader = PropertyProjectileImpact.class.getClassLoader();
                Class<?> type = Class.forName("com.bk.arts.vfx.effect.EffectCombatProfile",
                        false, loader);
                profile = type.getConstructor(String.class, int.class, double.class, double.class,
                        String.class);
                token = type.getMethod("token");
                with = Class.forName("com.bk.arts.vfx.StaggerContext", false, loader)
                        .getMethod("with", String.class, Supplier.class);
            } catch (ReflectiveOperationException | LinkageError expected) {
                // Any failed lookup leaves profile null, and that alone sends later calls down the
                // direct path.
                profile = null;
            }
        }
        // Without the peer, the launch runs directly and its own result is returned.
        if (profile == null) return flight.getAsBoolean();
        try {
            // Stance is passed as is, followed by the poise-to-stance ratio. For example, poise 30
            // and stance 10 pass 10.0 and 3.0.
            Object combatProfile = profile.newInstance("weapon_enchantment", 0, stance, poise / stance, "none");
            String captured = (String) token.invoke(combatProfile);
            // Any result other than Boolean.TRUE counts as false.
            return Boolean.TRUE.equals(with.invoke(null, captured,
                    (Supplier<Boolean>) flight::getAsBoolean));
        } catch (ReflectiveOperationException | LinkageError unavailable) {
            // A failure here turns off the bridge for later calls. This call then runs the launch
            // directly and returns its own result.
            profile = null;
            ERAnimations.LOGGER.warn("Property projectile combat context failed; compatibility projectile retained", unavailable);
            return flight.getAsBoolean();
        }
    }
}
