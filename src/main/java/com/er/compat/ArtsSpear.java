/*
 * Hands a marble-spear throw to the optional arts mod through reflectively looked-up static
 * boolean methods on its flight class. It also maps this mod's palettes to the arts' school keys
 * through schoolOf, which ArtsArc uses as well. Each of its two doors, the general spearFor and
 * the weapon-specific weaponSpearFor, is resolved once on first use and then cached. A failed
 * lookup or call leaves that door null, after which its throws return false so the caller flies
 * the chevron itself. Both throws pass the same argument list, with the big flag choosing each
 * size-dependent value.
 */
package com.er.compat;

import com.er.entity.SlashPalette;

/** Reflection bridge to BK's Weapon Arts' flight door: the chevron is thrown
 *  as the art's marble. The school comes from the chevron's palette. The arts'
 *  classes are only looked up reflectively, never linked against. */
public final class ArtsSpear {
    private ArtsSpear() {}

    /**
     * Admits only static methods with a primitive boolean return, since each method is invoked
     * with a null receiver and its result is read as a boolean. Any other method is reported as
     * missing.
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
     * Independent of ArtsArc's flag, so the marble door's first warning is logged once even if the
     * arc door has already warned.
     */
    private static final java.util.concurrent.atomic.AtomicBoolean WARNED =
            new java.util.concurrent.atomic.AtomicBoolean();
    private static java.lang.reflect.Method door;
    /**
     * Set before the lookup, so an absent mod or a failed lookup is never retried.
     */
    private static boolean looked;
    private static java.lang.reflect.Method weaponDoor;
    private static boolean weaponLooked;

    private static java.lang.reflect.Method door() {
        if (!looked) { looked = true;
            // With the mod absent, door stays null quietly, and throwMarble returns false.
            if (net.neoforged.fml.ModList.get().isLoaded("bks_weapon_arts")) {
                try {
                    // The door takes ten arguments: level, caster, school, origin, heading, then a
                    // float, a double, the float damage, a double and the boolean big flag.
                    // getMethod fails unless these parameter types match exactly.
                    door = callable(Class.forName("com.bk.arts.vfx.flight.SkillFx", false,
                            ArtsSpear.class.getClassLoader()).getMethod("spearFor",
                            net.minecraft.server.level.ServerLevel.class,
                            net.minecraft.world.entity.LivingEntity.class, String.class,
                            net.minecraft.world.phys.Vec3.class,
                            net.minecraft.world.phys.Vec3.class, float.class, double.class,
                            float.class, double.class, boolean.class));
                } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
                    door = null;
                    if (WARNED.compareAndSet(false, true))
                        com.er.ERAnimations.LOGGER.warn("[spear] the weapon arts are installed"
                                + " but their marble door is not there - the chevron flies", e);
                }
            }
        }
        return door;
    }

    /** The chevron's palette as the arts' school key. */
    static String schoolOf(SlashPalette palette) {
        // FROST and MOONLIGHT share the frost key. The default arm sends every palette not listed
        // here to wind. Switching on a null palette would throw, which is why both throw methods
        // reject a null palette before calling this.
        return switch (palette) {
            case FIRE -> "fire";
            case BOLT -> "lightning";
            case FROST, MOONLIGHT -> "frost";
            case HOLY -> "holy";
            case DARK -> "dark";
            case MAGIC -> "magic";
            case POISON -> "poison";
            case BLOOD -> "blood";
            case OCCULT -> "occult";
            case GLINT -> "glintstone";
            default -> "wind";
        };
    }

    /** Throw BK's marble spear from {@code origin} along {@code heading}: the
     *  normal marble when {@code big} is false, the charged one when true.
     *  Returns whether the door took the throw. */
    public static boolean throwMarble(net.minecraft.world.entity.LivingEntity caster,
            SlashPalette palette, net.minecraft.world.phys.Vec3 origin,
            net.minecraft.world.phys.Vec3 heading, boolean big, float damage) {
        java.lang.reflect.Method m = door();
        // Non-server levels, a null caster and a null palette return false before the door is
        // invoked.
        if (m == null || caster == null || palette == null
                || !(caster.level() instanceof net.minecraft.server.level.ServerLevel level))
            return false;
        // big picks the first value of each pair. For big true the door gets 2.4F, 52.0, damage,
        // 2.6 and true. For big false it gets 2.8F, 40.0, damage, 2.0 and false.
        try { Object ok = m.invoke(null, level, caster, schoolOf(palette), origin, heading,
                big ? 2.4F : 2.8F,
                big ? 52.0 : 40.0,
                damage, big ? 2.6 : 2.0, big);
            return Boolean.TRUE.equals(ok);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            // Once cleared, door stays null because looked is already set, so a door that threw is
            // not called again.
            door = null;
            if (WARNED.compareAndSet(false, true))
                com.er.ERAnimations.LOGGER.warn("[spear] the arts' marble door refused - the chevron"
                        + " flies", e);
            return false;
        }
    }

    public static boolean throwWeaponMarble(net.minecraft.world.entity.LivingEntity caster,
            SlashPalette palette, net.minecraft.world.phys.Vec3 origin,
            net.minecraft.world.phys.Vec3 heading, boolean big, float damage) {
        // This lookup does not check whether the mod is loaded. A missing class or method is
        // caught and leaves weaponDoor null silently.
        if (!weaponLooked) {
            weaponLooked = true;
            try { weaponDoor = callable(Class.forName("com.bk.arts.vfx.flight.SkillFx", false,
                    ArtsSpear.class.getClassLoader()).getMethod("weaponSpearFor",
                    net.minecraft.server.level.ServerLevel.class,
                    net.minecraft.world.entity.LivingEntity.class, String.class,
                    net.minecraft.world.phys.Vec3.class,
                    net.minecraft.world.phys.Vec3.class, float.class, double.class,
                    float.class, double.class, boolean.class));
            } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
                weaponDoor = null;
            }
        }
        if (weaponDoor == null) return false;
        if (caster == null || palette == null
                || !(caster.level() instanceof net.minecraft.server.level.ServerLevel level))
            return false;
        // Passes the same arguments as throwMarble, so both doors see identical size values for a
        // given big flag.
        try { return Boolean.TRUE.equals(weaponDoor.invoke(null, level, caster,
                schoolOf(palette), origin, heading, big ? 2.4F : 2.8F,
                big ? 52.0 : 40.0, damage, big ? 2.6 : 2.0, big));
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            // Clearing weaponDoor makes every later call return false at the null check, so this
            // warning can appear only once.
            weaponDoor = null;
            com.er.ERAnimations.LOGGER.warn("Weapon-specific flight API failed; using the compatibility projectile path.", e);
            return false;
        }
    }
}
