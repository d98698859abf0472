/*
 * Hands a crescent throw to the optional arts mod by calling static boolean methods on its flight
 * class through reflection, so nothing links against that mod. Each of the two doors is looked up
 * lazily on its first throw and cached in a static field. A failed lookup or a failed call leaves
 * that field null, and from then on its throw returns false at once, which tells the caller to fly
 * its own crescent. The palette becomes a school key through ArtsSpear.schoolOf.
 */
package com.er.compat;

import com.er.entity.SlashPalette;

/** Reflection bridge to BK's Weapon Arts' flight door for the crescent. Same
 *  discipline as {@link ArtsSpear}: the arts' classes are only looked up
 *  reflectively, never linked against. */
public final class ArtsArc {
    private ArtsArc() {}

    /**
     * Accepts a looked-up method only when it is static and returns primitive boolean, because
     * callers invoke it with a null receiver and test the result with Boolean.TRUE.equals.
     * Anything else becomes a NoSuchMethodException, so the lookup's catch treats it as a missing
     * door.
     */
    private static java.lang.reflect.Method callable(java.lang.reflect.Method method)
            throws NoSuchMethodException {
        if (!java.lang.reflect.Modifier.isStatic(method.getModifiers())
                || method.getReturnType() != boolean.class) {
            throw new NoSuchMethodException("Expected static boolean API: "
                    + method.toGenericString());
        }
        return method;
    }

    /**
     * Set by the first warning from door() or throwCrescent, so a missing or failing general arc
     * door is logged only once per run.
     */
    private static final java.util.concurrent.atomic.AtomicBoolean WARNED =
            new java.util.concurrent.atomic.AtomicBoolean();
    /**
     * Cached arc door: null before the lookup, when the mod is absent, and after any failure.
     */
    private static java.lang.reflect.Method door;
    /**
     * Set before the lookup runs, so the lookup is tried at most once even when it fails.
     */
    private static boolean looked;
    /**
     * Weapon-specific door, cached the same way as door but on its own flag.
     */
    private static java.lang.reflect.Method weaponDoor;
    private static boolean weaponLooked;

    private static java.lang.reflect.Method door() {
        if (!looked) { looked = true;
            // When the mod is not loaded, door stays null and nothing is logged.
            if (net.neoforged.fml.ModList.get().isLoaded("bks_weapon_arts")) {
                try {
                    // With initialize set to false, Class.forName only locates the class. The
                    // parameter types must match exactly: level, caster, school key, origin,
                    // heading, then float roll and float damage.
                    door = callable(Class.forName("com.bk.arts.vfx.flight.SkillFx", false,
                            ArtsArc.class.getClassLoader()).getMethod("arcFor",
                            net.minecraft.server.level.ServerLevel.class,
                            net.minecraft.world.entity.LivingEntity.class, String.class,
                            net.minecraft.world.phys.Vec3.class,
                            net.minecraft.world.phys.Vec3.class, float.class, float.class));
                } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
                    door = null;
                    if (WARNED.compareAndSet(false, true))
                        com.er.ERAnimations.LOGGER.warn("[arc] the weapon arts are installed but"
                                + " their arc door is not there - this mod's crescent flies", e);
                }
            }
        }
        return door;
    }

    /** Throw the crescent through the arts' arc door with the given
     *  {@code roll} about the flight line. Returns whether the arts took it. */
    public static boolean throwCrescent(net.minecraft.world.entity.LivingEntity caster,
            SlashPalette palette, net.minecraft.world.phys.Vec3 origin,
            net.minecraft.world.phys.Vec3 heading, float roll, float damage) {
        // Only a server level can take the throw. A client-side caster, a null caster or a null
        // palette returns false without touching the door.
        java.lang.reflect.Method m = door();
        if (m == null || caster == null || palette == null
                || !(caster.level() instanceof net.minecraft.server.level.ServerLevel level))
            return false;
        try { Object ok = m.invoke(null, level, caster, ArtsSpear.schoolOf(palette),
                origin, heading, roll, damage);
            // A null or non-true return counts as the arts refusing the throw.
            return Boolean.TRUE.equals(ok);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            // Because looked is already true, clearing door makes door() return null from now on,
            // so a door that threw once is never tried again.
            door = null;
            if (WARNED.compareAndSet(false, true))
                com.er.ERAnimations.LOGGER.warn("[arc] the arts' arc door refused - this"
                        + " mod's crescent flies", e);
            return false;
        }
    }

    /**
     * Same contract as throwCrescent, but through the weapon-specific arc door.
     */
    public static boolean throwWeaponCrescent(net.minecraft.world.entity.LivingEntity caster,
            SlashPalette palette, net.minecraft.world.phys.Vec3 origin,
            net.minecraft.world.phys.Vec3 heading, float roll, float damage) {
        // Unlike door(), this lookup runs whether or not the mod is listed as loaded. An absent
        // class or method lands in the catch and leaves weaponDoor null without logging.
        if (!weaponLooked) {
            weaponLooked = true;
            try { weaponDoor = callable(Class.forName("com.bk.arts.vfx.flight.SkillFx", false,
                    ArtsArc.class.getClassLoader()).getMethod("weaponArcFor",
                    net.minecraft.server.level.ServerLevel.class,
                    net.minecraft.world.entity.LivingEntity.class, String.class,
                    net.minecraft.world.phys.Vec3.class,
                    net.minecraft.world.phys.Vec3.class, float.class, float.class));
            } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
                weaponDoor = null;
            }
        }
        if (weaponDoor == null) return false;
        if (caster == null || palette == null
                || !(caster.level() instanceof net.minecraft.server.level.ServerLevel level))
            return false;
        try {
            return Boolean.TRUE.equals(weaponDoor.invoke(null, level, caster,
                    ArtsSpear.schoolOf(palette), origin, heading, roll, damage));
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            // The warning here is not gated by WARNED, but clearing weaponDoor means this path
            // cannot fail a second time.
            weaponDoor = null;
            com.er.ERAnimations.LOGGER.warn("Weapon-specific flight API failed; using the compatibility projectile path.", e);
            return false;
        }
    }
}
