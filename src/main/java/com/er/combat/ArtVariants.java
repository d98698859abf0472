/*
 * Resolves which elemental art a weapon strike casts and casts it on the server. The wielder's
 * main-hand item gives an ArtSchool, either from a legendary greatsword's power or from its weapon
 * property. The slot and school then index TABLE, which is built and checked once from RAW when
 * the class loads. Slots that name a fixed art skip the table. Stance slots first check an art id,
 * which is read from a data component or from a reflective default-art lookup, and fire() only
 * casts while the matching stance id is present.
 */
package com.er.combat;

import com.er.item.LegendaryGreatswordItem;
import com.er.vfx.effect.Art;
import com.er.vfx.effect.ArtOrigin;
import com.er.vfx.effect.WeaponDirection;
import com.er.weapon.UniquePower;
import com.er.weapon.WeaponProperties;
import com.er.weapon.WeaponProperty;

import java.lang.reflect.Method;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Picks the art a weapon attack casts, from the attack's slot and the wielder's elemental school.
 */
public final class ArtVariants {

    private ArtVariants() {}

    /*
     * ── The two keys ──────────────────────────────────────────────────────────────────────
     */

    /** The element a weapon carries, derived from its property or legendary power. */
    public enum ArtSchool {
        FIRE,
        FROST,
        STORM,
        VOID,
        HOLY,
        MOON,
        DEEP,
        GALE,
        DEATH
    }

    /** Which strike fires the art, with the parameters used to cast it. */
    public enum ArtSlot {
        STOMP(0.50f, 0.60f, 90f),
        VACUUM_SLASH(1.00f, 0.85f, 90f),
        IMPALING_THRUST(0.50f, 0.55f, 90f),
        GS_STANCE_1(1.00f, 0.55f, 65f, "MOONVEIL", 0.20D, 0f),
        /**
         * Uses the seven-argument constructor, so its forward reach is 1.05 instead of 1.8, and
         * aimAt falls back to its fireAt of 0.55.
         */
        GS_STANCE_2(1.00f, 0.55f, 150f, "TRIPLE_LANCE", -0.75D, -60f, 1.05D),
        KATANA_STANCE_1(1.00f, 0.15f, 75f, "MOONVEIL"),
        KATANA_STANCE_2(1.00f, 0.30f, -15f, "MOONVEIL"),

        VORTEX(0.75f, 0f, 0f);

        /** Multiplier on the caster's attack damage. */
        private final float power;
        private final float fireAt;
        private final float roll;
        /** The art this slot always casts; {@code null} lets the school table decide. */
        private final String always;
        private final double forward;
        private final double drop;
        private final float pitch;
        private final float aimAt;

        /**
         * Defaults: no fixed art, drop 0, pitch 0 and forward 1.8. The chained constructors pass
         * drop and pitch before forward, which is not the order the fields are declared in.
         */
        ArtSlot(float power, float fireAt, float roll) {
            this(power, fireAt, roll, null, 0D, 0f, 1.8D);
        }

        ArtSlot(float power, float fireAt, float roll, String always) {
            this(power, fireAt, roll, always, 0D, 0f, 1.8D);
        }

        ArtSlot(float power, float fireAt, float roll, String always, double drop, float pitch) {
            this(power, fireAt, roll, always, drop, pitch, 1.8D);
        }

        ArtSlot(float power, float fireAt, float roll, String always,
                double drop, float pitch, double forward) {
            // aimAt is copied from fireAt unless the eight-argument form is used.
            this(power, fireAt, roll, always, drop, pitch, forward, fireAt);
        }

        ArtSlot(float power, float fireAt, float roll, String always,
                double drop, float pitch, double forward, float aimAt) {
            this.power = power;
            this.fireAt = fireAt;
            this.roll = roll;
            this.always = always;
            this.drop = drop;
            this.pitch = pitch;
            this.forward = forward;
            this.aimAt = aimAt;
        }

        public double forward() {
            return forward;
        }

        public float aimAt() {
            return aimAt;
        }

        String always() {
            return always;
        }

        public double drop() {
            return drop;
        }

        public float pitch() {
            return pitch;
        }

        public float power() {
            return power;
        }

        public float fireAt() {
            return fireAt;
        }

        public float roll() {
            return roll;
        }
    }
    /*
     * ── The table ─────────────────────────────────────────────────────────────────────────
     * One cell per row; the static block refuses unknown art names and duplicate cells.
     */

    private record Row(ArtVariants.ArtSlot slot, ArtVariants.ArtSchool school, String art) {
    }

    /**
     * Uniqueness is per slot and school pair only, so one art may fill several cells, as
     * WAVE_OF_THE_DEEP does. A pair with no row, such as STOMP with HOLY, resolves to no art and
     * casts nothing.
     */
    private static final Row[] RAW = {
            new Row(ArtSlot.STOMP, ArtSchool.FIRE, "WAVE_OF_CINDERS"),
            new Row(ArtSlot.STOMP, ArtSchool.DEEP, "WAVE_OF_THE_DEEP"),
            new Row(ArtSlot.STOMP, ArtSchool.GALE, "WAVE_OF_GALES"),
            new Row(ArtSlot.STOMP, ArtSchool.VOID, "WAVE_OF_THE_VOID"),
            new Row(ArtSlot.STOMP, ArtSchool.FROST, "WAVE_OF_RIME"),

            new Row(ArtSlot.VACUUM_SLASH, ArtSchool.FIRE, "ELEMENTAL_SLASH"),
            new Row(ArtSlot.VACUUM_SLASH, ArtSchool.DEEP, "WAVE_OF_THE_DEEP"),
            new Row(ArtSlot.VACUUM_SLASH, ArtSchool.GALE, "WAVE_OF_GALES"),
            new Row(ArtSlot.VACUUM_SLASH, ArtSchool.VOID, "WAVE_OF_THE_VOID"),
            new Row(ArtSlot.VACUUM_SLASH, ArtSchool.FROST, "WAVE_OF_RIME"),
            new Row(ArtSlot.VACUUM_SLASH, ArtSchool.DEATH, "ELEMENTAL_SLASH"),
            new Row(ArtSlot.VACUUM_SLASH, ArtSchool.MOON, "MOONVEIL"),

            new Row(ArtSlot.IMPALING_THRUST, ArtSchool.FIRE, "FLAME_SPEAR"),
            new Row(ArtSlot.IMPALING_THRUST, ArtSchool.HOLY, "GRACE_SPEAR"),
            new Row(ArtSlot.IMPALING_THRUST, ArtSchool.STORM, "SPARK_SPEAR"),
            new Row(ArtSlot.IMPALING_THRUST, ArtSchool.VOID, "DREAD_SPEAR"),
            new Row(ArtSlot.IMPALING_THRUST, ArtSchool.FROST, "FROST_SPEAR"),
            new Row(ArtSlot.IMPALING_THRUST, ArtSchool.DEATH, "DEATH_RAY"),
            new Row(ArtSlot.IMPALING_THRUST, ArtSchool.MOON, "SUNBEAM"),
            new Row(ArtSlot.IMPALING_THRUST, ArtSchool.DEEP, "SPIRIT_ORB"),
            new Row(ArtSlot.IMPALING_THRUST, ArtSchool.GALE, "VOLLEY"),
    };

    /**
     * Slot maps to school maps to art. Only slots that have rows get an inner map, so every lookup
     * null-checks both levels.
     */
    private static final Map<ArtSlot, Map<ArtSchool, Art>> TABLE;

    static {
        Map<ArtSlot, Map<ArtSchool, Art>> table = new EnumMap<>(ArtSlot.class);
        for (Row row : RAW) {
            Art art;
            try {
                art = Art.valueOf(row.art());
            } catch (IllegalArgumentException e) {
                // An unknown name stops class loading instead of leaving the cell empty.
                throw new IllegalStateException("[art-variants] no Art named '" + row.art()
                        + "' for " + row.slot() + " / " + row.school()
                        + " — this table and the catalogue have drifted apart", e);
            }
            // put returns the art already in that cell. For example, a second STOMP/FIRE row would
            // get WAVE_OF_CINDERS back here and fail.
            Art clash = table.computeIfAbsent(row.slot(), s -> new EnumMap<>(ArtSchool.class))
                    .put(row.school(), art);
            if (clash != null) {
                throw new IllegalStateException("[art-variants] " + row.slot() + " / "
                        + row.school() + " is listed twice (" + clash + " then " + art + ")");
            }
        }
        // Assigned only after every row passes. A throw above fails static initialization, which
        // leaves the whole class unusable rather than partly filled.
        TABLE = table;
    }

    public static ArtSchool schoolOf(LivingEntity caster) {
        return caster == null ? null : schoolOf(caster.getMainHandItem());
    }

    private static ArtSchool schoolOf(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return null;
        }
        // A legendary greatsword takes its school only from its power and never consults
        // WeaponProperties. A null power gives no school, which keeps the null out of the switch.
        if (stack.getItem() instanceof LegendaryGreatswordItem legendary) {
            UniquePower power = legendary.power();
            return power == null ? null : schoolOf(power);
        }
        WeaponProperty property = WeaponProperties.get(stack);
        return property == null ? null : schoolOf(property);
    }

    private static ArtSchool schoolOf(UniquePower power) {
        // Any power other than these three has no school.
        return switch (power) {
            case DARK_MOON -> ArtSchool.MOON;
            case GOLDEN_ORDER -> ArtSchool.HOLY;
            case BLASPHEMOUS -> ArtSchool.FIRE;
            default -> null;
        };
    }

    /** {@code null} for properties with no school. */
    private static ArtSchool schoolOf(WeaponProperty property) {
        // Every constant is listed with no default, so this switch expression stops compiling when
        // a WeaponProperty is added until it is mapped.
        return switch (property) {
            case BLOODY, DESTINED_DEATH -> ArtSchool.DEATH;
            case FIERY -> ArtSchool.FIRE;
            case FROSTY -> ArtSchool.FROST;
            case HOLY -> ArtSchool.HOLY;
            case POISONOUS -> ArtSchool.GALE;
            case LIGHTNING -> ArtSchool.STORM;
            case OCCULT -> ArtSchool.DEEP;
            case MAGIC, GLINTSTONE -> ArtSchool.MOON;
            case GRAVITY, DARK -> ArtSchool.VOID;
            case FRENZY, VELVET, SHIRKING, RALLY, PLAIN, SIMPLE, SHARP, RAW, REFINED -> null;
        };
    }

    /*
     * ── Play ──────────────────────────────────────────────────────────────────────────────
     */

    private static String artOn(LivingEntity caster) {
        ItemStack stack = caster.getMainHandItem();
        // The stack is dereferenced without a null check, so callers must pass a non-null caster.
        if (stack.isEmpty()) {
            return null;
        }
        String id = artComponent(stack);
        if (id == null) {
            return builtInArt(stack);
        }
        // A stamped id wins. A missing or blank component, for example "", falls back to the arts
        // mod's default for the stack.
        return id.isBlank() ? builtInArt(stack) : id;
    }

    /** Stamped components win over the built-in default art. */
    private static String artComponent(ItemStack stack) {
        DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(ART_COMPONENT);
        // With no registered component type, there is no stamped art.
        if (type == null) return null;
        Object value = stack.get(type);
        // Values that are not strings are ignored.
        return value instanceof String id ? id : null;
    }

    private static final ResourceLocation ART_COMPONENT =
            ResourceLocation.fromNamespaceAndPath("bks_weapon_arts", "art");

    /** Cached reflective lookup of the arts mod's default art for a stack; disabled for good once it fails. */
    private static Method defaultArtLookup;
    private static boolean defaultArtMissing;

    private static String builtInArt(ItemStack stack) {
        // There are three states: not yet resolved, resolved, or disabled. Once defaultArtMissing
        // is set, every later call returns null without retrying.
        if (defaultArtLookup == null) {
            if (defaultArtMissing) return null;
            try {
                // The method is looked up by name, so the arts mod is optional at runtime. If the
                // class is absent, the lookup is disabled.
                defaultArtLookup = Class.forName("com.bk.arts.art.DefaultArts")
                        .getMethod("forStack", ItemStack.class);
            } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
                defaultArtMissing = true;
                return null;
            }
        }
        try {
            // A static method is invoked, so the receiver is null. A non-String result throws
            // ClassCastException, which is caught below and disables the lookup like any other
            // failure.
            return (String) defaultArtLookup.invoke(null, stack);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            // A failing call disables the lookup for good.
            defaultArtMissing = true;
            defaultArtLookup = null;
            return null;
        }
    }

    private static final String MOONLIGHT_STANCE = "stance_moonlight";

    private static boolean isMoonlightStance(LivingEntity caster) {
        return isArt(artOn(caster), MOONLIGHT_STANCE);
    }

    private static boolean isArt(String stamped, String bareId) {
        // Both the bare id and the namespaced form match. For example, "stance_moonlight" and
        // "bks_weapon_arts:stance_moonlight" both count as the moonlight stance.
        return stamped != null && (stamped.equals(bareId) || stamped.equals("bks_weapon_arts:" + bareId));
    }

    private static final String MAGIC_KATANA_STANCE = "katana_stance_magic";

    private static boolean isMagicKatanaStance(LivingEntity caster) {
        return isArt(artOn(caster), MAGIC_KATANA_STANCE);
    }

    /**
     * Starts the elemental slash wake when this slot and the caster's school resolve to it.
     */
    public static void begin(LivingEntity caster, ArtSlot slot) {
        // Only server-side calls on table-driven slots can start a wake. Fixed-art slots never
        // resolve to ELEMENTAL_SLASH here.
        if (caster == null || slot == null || caster.level().isClientSide || slot.always() != null) return;
        ArtSchool school = schoolOf(caster);
        Map<ArtSchool, Art> row = school == null ? null : TABLE.get(slot);
        Art art = row == null ? null : row.get(school);
        // For example, VACUUM_SLASH with a FIERY weapon resolves to FIRE and then to
        // ELEMENTAL_SLASH, so the wake starts under FIRE's key. A DEATH weapon takes the same
        // path.
        if (art == Art.ELEMENTAL_SLASH) {
            ElementalSlash.begin(caster, ElementalSlash.wakeKey(school), 24);
        }
    }

    public static void fire(LivingEntity caster, ArtSlot slot) {
        WeaponDirection.run(caster, () -> {
        // The pattern binding both restricts casting to the server and supplies the ServerLevel
        // the cast needs.
        if (caster == null || slot == null || !(caster.level() instanceof ServerLevel level)) {
            return;
        }
        // Stance slots only cast while the matching stance art is on the weapon.
        if ((slot == ArtSlot.GS_STANCE_1 || slot == ArtSlot.GS_STANCE_2)
                && !(isMoonlightStance(caster))) {
            return;
        }
        if ((slot == ArtSlot.KATANA_STANCE_1 || slot == ArtSlot.KATANA_STANCE_2)
                && !isMagicKatanaStance(caster)) {
            return;
        }

        Art art = null;
        if (slot.always() != null) {
            // Fixed arts bypass the table and its load-time name check. valueOf resolves them on
            // each cast.
            art = Art.valueOf(slot.always());
        } else {
            ArtSchool school = schoolOf(caster);
            Map<ArtSchool, Art> row = school == null ? null : TABLE.get(slot);
            art = row == null ? null : row.get(school);
        }
        if (art == null) {
            return;
        }

        // The ground point and damage are taken now and captured by the deferred cast below.
        Vec3 at = ArtOrigin.ground(caster);
        // Damage scales the caster's attack-damage attribute by the slot's power. For example, 8
        // attack damage on STOMP (0.50) gives 4.0.
        float damage = (float)(caster.getAttributeValue(Attributes.ATTACK_DAMAGE) * slot.power());
        // art is reassigned above and is not effectively final, so the lambda captures this copy.
        Art thrown = art;
        // forward and drop place the blade origin and pitch tilts it. The art itself is still cast
        // at the ground point and not at this origin.
        ArtOrigin.castFrom(ArtOrigin.blade(caster, slot.forward(), slot.drop()), slot.pitch(), () -> {
            // Only the moonveil family receives the slot's roll angle. Every other art casts
            // without one.
            if (ROLLED.contains(thrown)) {
                Art.moonveilFor(level, caster, at, damage, thrown, slot.roll());
            } else {
                thrown.cast(level, caster, at, damage);
            }
        });
        });
    }

    /** Arts cast with the slot's roll angle. */
    private static final Set<Art> ROLLED = EnumSet.of(
            Art.MOONVEIL,
            Art.MOONVEIL_FIRE,
            Art.MOONVEIL_ICE,
            Art.MOONVEIL_BOLT,
            Art.MOONVEIL_HOLY,
            Art.MOONVEIL_VOID);
}
