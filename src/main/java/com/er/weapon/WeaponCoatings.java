/*
 * Tracks a timed elemental coating on eligible melee weapons. The coating is a compound under
 * er_coating in the stack's custom data, with active, automatic, kind, until and next entries. A
 * separate owner-bound charged coating lives under er_charged_coating. apply starts a manual
 * coating, while tick expires coatings and, for weapons with a natural wake, starts an automatic
 * one every INTERVAL. Every public query first checks eligible and then reads the compound;
 * overloads taking now also treat a coating as over once now reaches until, and the others look
 * only at the active flag.
 */
package com.er.weapon;

import com.er.entity.SlashPalette;
import com.er.item.LegendaryGreatswordItem;
import com.er.registry.ERItems;
import com.er.status.StatusType;

import java.util.Set;
import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.component.CustomData;

public final class WeaponCoatings {
    /**
     * Times are compared against the now values callers pass in, so they share its unit: a coating
     * lasts DURATION (600), and an automatic cycle may start INTERVAL (2400) after the previous
     * one.
     */
    public static final int DURATION = 600, INTERVAL = 2400;
    public static final int CHARGED_DURATION = 300;
    private static final String TAG = "er_coating";
    private static final String CHARGED_TAG = "er_charged_coating";

    private WeaponCoatings() {}

    /**
     * Coating elements. Each constant carries the number model returns, the wake key shown for it,
     * flat damage, the status it builds up with its amount, and a rally strength; GRAVITY and HOLY
     * have no status and give a projectile palette instead.
     */
    public enum Kind {
        FIRE(1, "fiery", 1, StatusType.FIRE, 2, 0),
        POISON(2, "poisonous", 0, StatusType.POISON, 4, 0),
        LIGHTNING(3, "lightning", 0, StatusType.LIGHTNING, 4, 0),
        FROST(4, "frosty", 0, StatusType.FROSTBITE, 4, 0),
        BLOOD(5, "bloody", 0, StatusType.BLEEDING, 2, 0.05d),
        SCULK(6, "dark", 0, StatusType.DARK, 2, 0.05d),
        GRAVITY(7, "magic", 1, null, 0, 0),
        HOLY(8, "holy", 1, null, 0, 0),
        DEATH(13, "death", 1, StatusType.DEATH, 2, 0);

        private static final Kind[] ALL = values();
        /**
         * Holds both the constant name and the wake key, so parse accepts either "GRAVITY" or
         * "magic" for the same constant.
         */
        private static final java.util.Map<String, Kind> NAMED = names();

        private static java.util.Map<String, Kind> names() {
            var names = new java.util.HashMap<String, Kind>();
            for (Kind k : ALL) {
                names.put(k.name(), k);
                names.put(k.wake, k);
            }
            return java.util.Map.copyOf(names);
        }
        public final int model;
        public final String wake;
        /** Flat damage added while the coating is active. */
        public final float damage;
        public final StatusType status;
        public final float buildup;
        public final double rally;

        Kind(int model, String wake, float damage, StatusType status, float buildup, double rally) {
            this.model = model; this.wake = wake; this.damage = damage; this.status = status; this.buildup = buildup; this.rally = rally;
        }

        /** Slash palette for coatings that fire a projectile, or null for the others. */
        public SlashPalette projectile() {
            return this == GRAVITY ? SlashPalette.MAGIC : this == HOLY ? SlashPalette.HOLY : null;
        }

        /**
         * Tries an exact lookup first, then a case-insensitive scan over names and wakes, so
         * "fire", "FIERY" and "Fiery" all give FIRE; null or unknown names give null, which
         * callers treat as no coating.
         */
        public static Kind parse(String name) {
            if (name == null) return null;
            Kind exact = NAMED.get(name);
            if (exact != null) return exact;
            for (Kind k : ALL) if (k.name().equalsIgnoreCase(name) || k.wake.equalsIgnoreCase(name)) return k;
            return null;
        }
    }

    /**
     * Vanilla items qualify only as swords or axes, er_animations items go through
     * eligibleResourceWeapon, and every other namespace is rejected. Coating data left on a stack
     * that does not qualify is ignored by every public method.
     */
    public static boolean eligible(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return false;
        var item = stack.getItem(); var id = BuiltInRegistries.ITEM.getKey(item);
        if (id == null) return false;
        return "minecraft".equals(id.getNamespace())
                ? item instanceof SwordItem || item instanceof AxeItem
                : "er_animations".equals(id.getNamespace()) && eligibleResourceWeapon(item);
    }

    /**
     * Judges variants by their base item when ERItems.baseOf gives one: an excluded base path
     * rejects the item, otherwise it must be a SwordItem or have spear in the base path.
     */
    private static boolean eligibleResourceWeapon(net.minecraft.world.item.Item item) {
        net.minecraft.world.item.Item base = ERItems.baseOf(item);
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(base == null ? item : base);
        if (id == null) return false;
        if (EXCLUDED_BASES.contains(id.getPath())) return false;
        return item instanceof SwordItem || id.getPath().contains("spear");
    }

    /**
     * Shared result of read when no data exists; apply, consume and tick copy what read returns
     * before changing it, so this instance stays empty.
     */
    private static final CompoundTag EMPTY = new CompoundTag();
    private static final Set<String> EXCLUDED_BASES = Set.of("greataxe", "crescent_moon_axe",
            "brick_hammer", "greatshovel", "moonknight_greatsword_spectral", "katana_sheath",
            "black_knife");

    private static CompoundTag read(ItemStack stack) {
        return read(stack, TAG);
    }

    /**
     * Returns the stored compound through getUnsafe, or EMPTY when the component or key is absent,
     * so missing entries read as false, 0 or an empty string.
     */
    private static CompoundTag read(ItemStack stack, String key) {
        var custom = stack.get(DataComponents.CUSTOM_DATA);
        return custom == null || !custom.contains(key) ? EMPTY : custom.getUnsafe().getCompound(key);
    }

    private static void store(ItemStack stack, CompoundTag data) { store(stack, TAG, data); }

    /**
     * Rebuilds the custom data from a copy, so other keys are kept and the component is replaced
     * rather than changed in place.
     */
    private static void store(ItemStack stack, String key, CompoundTag data) {
        var all = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        all.put(key, data); stack.set(DataComponents.CUSTOM_DATA, CustomData.of(all));
    }

    private static void removeCharged(ItemStack stack) {
        var all = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        all.remove(CHARGED_TAG);
        // Drops the whole component when the charged coating was its only entry, leaving no empty
        // custom data on the stack.
        if (all.isEmpty()) stack.remove(DataComponents.CUSTOM_DATA);
        else stack.set(DataComponents.CUSTOM_DATA, CustomData.of(all));
    }

    /**
     * Ignores until, so a coating that expired but has not been ticked still counts; the overload
     * with now checks expiry.
     */
    public static boolean active(ItemStack stack) {
        return eligible(stack) && read(stack).getBoolean("active");
    }

    public static boolean active(ItemStack stack, long now) {
        if (!eligible(stack)) return false;
        CompoundTag data = read(stack);
        // A missing until reads as 0, so for any now of 0 or later nothing is active.
        return data.getBoolean("active") && now < data.getLong("until");
    }

    public static Kind kind(ItemStack stack) {
        if (!eligible(stack)) return null;
        CompoundTag data = read(stack);
        // An automatic coating stored with an empty kind is active but gives null here.
        return data.getBoolean("active") ? Kind.parse(data.getString("kind")) : null;
    }

    public static Kind kind(ItemStack stack, long now) {
        if (!eligible(stack)) return null;
        CompoundTag data = read(stack);
        return data.getBoolean("active") && now < data.getLong("until")
                ? Kind.parse(data.getString("kind")) : null;
    }

    public static float model(ItemStack stack, long now) {
        if (!eligible(stack)) return 0;
        CompoundTag data = read(stack);
        // A live coating with an unparsed kind is automatic, so its natural wake is mapped to the
        // numbers 9 to 13 instead of a Kind.model.
        if (data.getBoolean("active") && now < data.getLong("until")) {
            Kind k = Kind.parse(data.getString("kind"));
            if (k != null) return k.model;
            String natural = naturalWake(stack);
            return natural == null ? 0
                    : switch (natural) { case "glintstone" -> 9; case "occult" -> 10;
                case "frenzy" -> 11; case "velvet" -> 12; case "death" -> 13; default -> 0; };
        }
        // With no live coating, the charged coating's model is used whoever owns it.
        Kind charged = chargedKind(read(stack, CHARGED_TAG), now);
        return charged == null ? 0 : charged.model;
    }

    /**
     * Natural wakes of the item: only the projectile wake when a projectile enhancement applies,
     * otherwise one wake per status buildup with fiery first, falling back to a glintstone or
     * occult property on weapons outside the roster.
     */
    public static java.util.List<String> naturalVisualWakes(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return java.util.List.of();
        EnhancementProjectile.Kind projectile = LegendaryEnhancements.projectileKind(stack);
        // With no legendary projectile, the first EnhancementProjectile kind in declaration order
        // whose ordinary property has a level picks the projectile.
        if (projectile == null) {
            for (EnhancementProjectile.Kind candidate : EnhancementProjectile.Kind.values()) {
                if (candidate.ordinary() != null && WeaponEnhancements.level(stack,
                        candidate.ordinary()) > 0) {
                    projectile = candidate; break;
                }
            }
        }
        if (projectile != null) return java.util.List.of(projectile.wake());
        // Insertion order keeps wakes in the order the two buildup sources report them, and a
        // status reported by both collapses to one entry; amounts of zero or less add nothing.
        java.util.LinkedHashSet<String> keys = new java.util.LinkedHashSet<>();
        java.util.function.BiConsumer<StatusType, Float> add = (status, amount) -> {
            if (amount > 0) keys.add(switch (status) {
                case FIRE -> "fiery"; case POISON -> "poisonous";
                case LIGHTNING -> "lightning"; case FROSTBITE -> "frosty"; case BLEEDING -> "bloody";
                case MADNESS -> "frenzy"; case SLEEP -> "velvet"; case DARK -> "dark";
                case DEATH -> "death";
            });
        };
        WeaponEnhancements.buildup(stack, add);
        LegendaryEnhancements.buildup(stack, add);
        // Example: collected keys frosty, fiery, bloody come back as fiery, frosty, bloody.
        if (keys.remove("fiery")) {
            var ordered = new java.util.ArrayList<String>(); ordered.add("fiery"); ordered.addAll(keys);
            return java.util.List.copyOf(ordered);
        }
        if (keys.isEmpty() && WeaponRoster.get(stack.getItem()) == null) {
            WeaponProperty property = WeaponProperties.get(stack);
            if (property == WeaponProperty.GLINTSTONE || property == WeaponProperty.OCCULT) keys.add(property.id());
        }
        return java.util.List.copyOf(keys);
    }

    /** The manual coating's wake if there is one, otherwise the natural wakes. */
    private static java.util.List<String> visualWakes(ItemStack stack, CompoundTag data) {
        // An automatic coating always shows the natural wakes even when its kind parses, and a
        // manual one whose kind no longer parses falls back to them too.
        if (!data.getBoolean("automatic")) {
            Kind k = Kind.parse(data.getString("kind"));
            if (k != null) return java.util.List.of(k.wake);
        }
        return naturalVisualWakes(stack);
    }

    /** All wakes shown while the coating is active and not expired. */
    public static java.util.List<String> visualWakes(ItemStack stack, long now) {
        if (!eligible(stack)) return java.util.List.of();
        CompoundTag data = read(stack);
        return data.getBoolean("active") && now < data.getLong("until")
                ? visualWakes(stack, data) : java.util.List.of();
    }

    /** First wake of an active coating, regardless of expiry. */
    public static String wake(ItemStack stack) {
        if (!eligible(stack)) return null;
        CompoundTag data = read(stack);
        if (!data.getBoolean("active")) return null;
        java.util.List<String> keys = visualWakes(stack, data);
        // An active automatic coating on a weapon with no natural wakes gives null.
        return keys.isEmpty() ? null : keys.get(0);
    }

    /** First wake of an active coating that has not expired. */
    public static String wake(ItemStack stack, long now) {
        if (!eligible(stack)) return null;
        CompoundTag data = read(stack);
        if (!data.getBoolean("active") || now >= data.getLong("until")) return null;
        java.util.List<String> keys = visualWakes(stack, data);
        return keys.isEmpty() ? null : keys.get(0);
    }

    /**
     * Uses kind without a time, so these values last until tick or consume clears the active flag.
     * Example: BLOOD gives rally 0.05, and FIRE adds 1 flat damage.
     */
    public static double rallyStrength(ItemStack stack) {
        Kind k = kind(stack); return k == null ? 0 : k.rally;
    }

    public static float flatDamage(ItemStack stack) {
        Kind k = kind(stack); return k == null ? 0 : k.damage;
    }

    public static boolean manual(ItemStack stack) {
        if (!eligible(stack)) return false;
        CompoundTag data = read(stack);
        return data.getBoolean("active") && !data.getBoolean("automatic");
    }

    /**
     * Replaces any manual or automatic coating with a manual one lasting DURATION. An existing
     * next is kept, so applying never delays the automatic cycle. Example: at now 1000 with no
     * prior data, until becomes 1600 and next 3400.
     */
    public static boolean apply(ItemStack stack, String name, long now) {
        Kind k = Kind.parse(name);
        if (!eligible(stack) || k == null) return false;
        var data = read(stack).copy();
        data.putBoolean("active", true); data.putBoolean("automatic", false);
        data.putString("kind", k.name());
        data.putLong("until", now + DURATION);
        if (!data.contains("next")) data.putLong("next", now + INTERVAL);
        store(stack, data); return true;
    }

    public static boolean applyCharged(ItemStack stack, String element, UUID owner, long now) {
        Kind kind = Kind.parse(element);
        // The upper bound keeps now + CHARGED_DURATION from overflowing a long; a new charge
        // replaces any earlier one, whoever owned it.
        if (!eligible(stack) || kind == null || owner == null || now < 0L
                || now > Long.MAX_VALUE - CHARGED_DURATION) return false;
        long until = now + CHARGED_DURATION;
        CompoundTag data = new CompoundTag();
        data.putString("kind", kind.name());
        data.putUUID("owner", owner); data.putLong("until", until);
        store(stack, CHARGED_TAG, data); return true;
    }

    public static Kind chargedKind(ItemStack stack, UUID owner, long now) {
        if (!eligible(stack) || owner == null) return null;
        CompoundTag data = read(stack, CHARGED_TAG);
        // Only the owner recorded by applyCharged sees the charge, and a stored charge without an
        // owner UUID matches nobody.
        if (!data.hasUUID("owner") || !owner.equals(data.getUUID("owner"))) return null;
        return chargedKind(data, now);
    }

    private static Kind chargedKind(CompoundTag data, long now) {
        return now < data.getLong("until") ? Kind.parse(data.getString("kind")) : null;
    }

    public static void clearCharged(ItemStack stack, UUID owner) {
        if (!eligible(stack) || owner == null) return;
        CompoundTag data = read(stack, CHARGED_TAG);
        if (data.hasUUID("owner") && owner.equals(data.getUUID("owner")))
            removeCharged(stack);
    }

    /**
     * Clears only the active flag and keeps kind, until and next, so the automatic schedule
     * continues.
     */
    public static void consume(ItemStack stack) {
        if (!eligible(stack)) return;
        var before = read(stack);
        if (!before.getBoolean("active")) return;
        var data = before.copy(); data.putBoolean("active", false); store(stack, data);
    }

    public static void tick(ItemStack stack, long now) {
        if (!eligible(stack)) return;
        CompoundTag charged = read(stack, CHARGED_TAG);
        // An expired charge is removed here, although chargedKind already hides it once now
        // reaches until.
        if (!charged.isEmpty() && now >= charged.getLong("until")) removeCharged(stack);
        var before = read(stack);
        boolean expires = before.getBoolean("active") && now >= before.getLong("until");
        String natural = naturalWake(stack);
        // Cycles when no next was stored yet or next has passed, but only for weapons with a
        // natural wake; others keep their schedule untouched.
        boolean cycle = natural != null && (!before.contains("next") || now >= before.getLong("next"));
        if (!expires && !cycle) return;
        var data = before.copy(); if (expires) data.putBoolean("active", false);
        if (cycle) {
            // A running coating, manual or automatic, is kept and only next moves; an inactive or
            // just-expired one becomes automatic. Example: a first tick at 1000 activates until
            // 1600 and sets next 3400; at 1600 it expires, and at 3400 a new one starts.
            if (!data.getBoolean("active")) {
                // A natural wake that parses to no Kind is stored as an empty kind, which model
                // and visualWakes then resolve from the natural wakes.
                Kind k = Kind.parse(natural); data.putString("kind", k == null ? "" : k.name());
                data.putBoolean("active", true); data.putBoolean("automatic", true);
                data.putLong("until", now + DURATION);
            }
            data.putLong("next", now + INTERVAL);
        }
        store(stack, data);
    }

    /**
     * Wake of the weapon's own elemental property or legendary power; frenzy and velvet
     * properties have none.
     */
    public static String naturalWake(ItemStack stack) {
        WeaponProperty p = WeaponProperties.get(stack);
        if (p == WeaponProperty.FRENZY || p == WeaponProperty.VELVET) return null;
        // An elemental property takes precedence over a legendary greatsword's power.
        if (p != null && p.elemental()) return p.id();
        return stack.getItem() instanceof LegendaryGreatswordItem weapon && weapon.power() != null
                ? weapon.power().wakeKey() : null;
    }
}
