/*
 * Tells the optional arts mod which art each of this mod's weapons starts with, by reflectively
 * calling registration methods on its DefaultArts class. register runs three groups in order: the
 * greataxe variants, every WeaponRoster definition, then four per-family sword defaults. Each
 * group has its own catch, so one group's failure does not stop the others. A failure partway
 * through a group skips the rest of that group.
 */
package com.er.compat;

/** Declare which BK's Weapon Arts art each of this mod's weapons starts with.
 *  Reflective and version-guarded: when the installed arts lack a registration
 *  method, that part is skipped and logged. */
public final class BksDefaultArts {
    private BksDefaultArts() {}

    /**
     * Makes 49 registerOne calls: 3 bases times 16 suffixes, plus the greatshovel.
     * crescent_moon_axe and greatshovel get spinning_slash, greataxe gets ground_slam, and
     * brick_hammer gets stomp.
     */
    private static void registerGreataxes() {
        try {
            java.lang.reflect.Method one = Class.forName("com.bk.arts.art.DefaultArts")
                    .getMethod("registerOne", String.class, String.class);
            for (String base : new String[]{"crescent_moon_axe", "greataxe", "brick_hammer"}) {
                String art = switch (base) {
                    case "greataxe" -> "bks_weapon_arts:ground_slam";
                    case "brick_hammer" -> "stomp";
                    default -> "bks_weapon_arts:spinning_slash";
                };
                // The empty suffix registers the plain base id, so er_animations:greataxe is
                // registered alongside er_animations:greataxe_sharp and the rest.
                for (String suffix : new String[]{"", "_sharp", "_refined", "_raw", "_fiery",
                        "_frosty", "_bloody", "_poisonous", "_holy", "_dark", "_occult",
                        "_magic", "_glintstone", "_lightning", "_frenzy", "_velvet"}) {
                    one.invoke(null, "er_animations:" + base + suffix, art);
                }
            }
            one.invoke(null, "er_animations:greatshovel", "bks_weapon_arts:spinning_slash");
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            // Logged only at debug level, because this group's absence is an expected outcome on
            // arts versions without registerOne.
            com.er.ERAnimations.LOGGER.debug("BK's Weapon Arts cannot register greataxe defaults ({}); using class defaults.", e.toString());
        }
    }

    public static void register() {
        registerGreataxes();
        try {
            Class<?> defaults = Class.forName("com.bk.arts.art.DefaultArts");
            // Looked up separately from registerOne, so an arts version lacking one method still
            // gets whatever the others register.
            java.lang.reflect.Method register = defaults.getMethod("registerRosterDefault",
                    String.class, String.class, boolean.class);
            for (com.er.weapon.WeaponRoster.Definition d : com.er.weapon.WeaponRoster.all()) {
                // Each roster entry sends its runtime id under the er_animations namespace, along
                // with its art and its temporary-art flag.
                register.invoke(null, "er_animations:" + d.runtimeId(), d.art(), d.temporaryArt());
            }
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            com.er.ERAnimations.LOGGER.warn("Weapon roster art defaults unavailable: {}",
                    e.toString());
        }
        try {
            // In its own try block, so an arts version without registerFamily still keeps the
            // greataxe and roster defaults registered above.
            java.lang.reflect.Method m = Class.forName("com.bk.arts.art.DefaultArts")
                    .getMethod("registerFamily", String.class, String.class);
            m.invoke(null, "er_animations:broadsword", "stomp");
            m.invoke(null, "er_animations:long_sword", "bks_weapon_arts:impaling_thrust");
            m.invoke(null, "er_animations:lothric_knight_sword", "bks_weapon_arts:sacred_blade");
            m.invoke(null, "er_animations:greatsword_of_serpent_hunting", "colossus_slayer");
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            // An arts version without per-item default registration: the straight
            // swords keep their class-default art. Say why, quietly.
            com.er.ERAnimations.LOGGER.debug("BK's Weapon Arts too old for per-item art registration ({}) — the straight swords use their class-default art instead.", e.toString());
        }
    }
}
