/*
 * Builds and reads the mod's common ModConfigSpec. The static block defines every entry in fixed
 * sections: input, weapons, coating, status with its immunity_ticks subsection, ground_shatter,
 * and one subsection per weapon property and per unique power. Each handle is kept in a field or
 * an enum-keyed map. The public getters read those handles through get, which answers the declared
 * default until the spec is loaded. The two key=value lists are parsed into maps by Pairs and
 * cached until the config hands over a new list object.
 */
package com.er.config;

import com.er.status.StatusType;
import com.er.weapon.UniquePower;
import com.er.weapon.WeaponProperty;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * The mod's common config: input buffering, coating reach, Tachi and projectile costs, status
 * immunity, per-item damage, and the per-property and per-power values whose defaults are the
 * enums' {@code default*()} values.
 */
public final class ERConfig {
    private ERConfig() {}

    public static final ModConfigSpec SPEC;

    private static final ModConfigSpec.BooleanValue OWN_WEAPON_TYPES_ONLY;
    private static final ModConfigSpec.BooleanValue HEAVY_FALLS_BACK_TO_LIGHT;
    private static final ModConfigSpec.IntValue INPUT_BUFFER_TICKS;
    private static final ModConfigSpec.DoubleValue REACH_BONUS;
    private static final ModConfigSpec.DoubleValue REACH_BONUS_HEAVY;
    private static final ModConfigSpec.DoubleValue BLADE_SHARE;
    private static final ModConfigSpec.DoubleValue REACH_SHARE;
    private static final ModConfigSpec.DoubleValue TACHI_ATTACK_DAMAGE;
    private static final ModConfigSpec.DoubleValue PROJECTILE_MANA_COST;
    private static final ModConfigSpec.DoubleValue SLEEP_RESISTANCE_HEALTH;
    /** Entries "namespace:item=damage": the item's attack damage, the player's base 1 included, before per-stack changes. */
    private static final ModConfigSpec.ConfigValue<List<? extends String>> WEAPON_DAMAGE;
    /**
     * Same key=value form as attack_damage, keyed by animation id and read through SHATTER_PAIRS.
     */
    private static final ModConfigSpec.ConfigValue<List<? extends String>> SHATTER_OVERRIDES;
    /**
     * Plain animation ids, each checked to parse as a ResourceLocation.
     */
    private static final ModConfigSpec.ConfigValue<List<? extends String>> SHATTER_ADDITIONAL;

    /**
     * One handle per enum constant, filled in the static block; the per-type getters look up here.
     */
    private static final Map<StatusType, ModConfigSpec.IntValue> IMMUNITY = new EnumMap<>(StatusType.class);
    private static final Map<WeaponProperty, ModConfigSpec.ConfigValue<String>> REAGENT = new EnumMap<>(WeaponProperty.class);
    private static final Map<WeaponProperty, ModConfigSpec.DoubleValue> PROPERTY_DAMAGE = new EnumMap<>(WeaponProperty.class);
    private static final Map<WeaponProperty, ModConfigSpec.DoubleValue> PROPERTY_STAMINA = new EnumMap<>(WeaponProperty.class);
    private static final Map<WeaponProperty, ModConfigSpec.DoubleValue> PROPERTY_BUILDUP = new EnumMap<>(WeaponProperty.class);
    private static final Map<UniquePower, ModConfigSpec.DoubleValue> POWER_DAMAGE = new EnumMap<>(UniquePower.class);
    private static final Map<UniquePower, ModConfigSpec.DoubleValue> POWER_POISE = new EnumMap<>(UniquePower.class);
    private static final Map<UniquePower, ModConfigSpec.DoubleValue> POWER_STAMINA = new EnumMap<>(UniquePower.class);
    private static final Map<UniquePower, ModConfigSpec.DoubleValue> POWER_BUILDUP = new EnumMap<>(UniquePower.class);
    /**
     * Each list needs its own cache, since a Pairs remembers only the last list it parsed.
     */
    private static final Pairs WEAPON_DAMAGE_PAIRS = new Pairs();
    private static final Pairs SHATTER_PAIRS = new Pairs();

    static {
        // Push and pop pairs set the path in the file; keys defined between them land in that
        // section, e.g. input.input_buffer_ticks.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        b.push("input");
        HEAVY_FALLS_BACK_TO_LIGHT = b.comment("An expired heavy-attack press becomes a light attack once the key is released.")
                .define("heavy_falls_back_to_light", true);
        // Range 0 to 40; 0 is the sentinel that inputBufferTicks turns into the caller's default.
        INPUT_BUFFER_TICKS = b.comment("Ticks an attack press stays reserved; 0 keeps Epic Fight's own 8.")
                .defineInRange("input_buffer_ticks", 0, 0, 40);
        b.pop();

        b.push("weapons");
        OWN_WEAPON_TYPES_ONLY = b.comment("Only this mod's weapons get weapon types; other melee items stay unassigned.")
                .define("own_weapon_types_only", false);
        TACHI_ATTACK_DAMAGE = b.comment("Attack damage added by other mods' Tachis (on top of the player's base 1).")
                .defineInRange("tachi_attack_damage", 7.0, 0.0, 100.0);
        // The third argument is the sample entry for a new element, and validPair only checks that
        // a key precedes an equals sign.
        WEAPON_DAMAGE = b.comment("Per-item attack damage of this mod's weapons, the player's base 1 included, as \"namespace:item=damage\";",
                        "a stack's own changes still apply: a retired Heavy trait (Legendary or retained elemental) takes its 1.0 off.")
                .defineListAllowEmpty("attack_damage", List.of(), () -> "er_animations:uchigatana=8",
                        ERConfig::validPair);
        b.pop();

        b.push("coating");
        REACH_BONUS = b.comment("Extra reach in blocks of a coated weapon's light attacks.")
                .defineInRange("reach_bonus", 1.0, 0.0, 8.0);
        REACH_BONUS_HEAVY = b.comment("Extra reach in blocks of a coated weapon's other moves.")
                .defineInRange("reach_bonus_heavy", 1.5, 0.0, 8.0);
        BLADE_SHARE = b.comment("Damage multiplier of a coated weapon's blade hits.")
                .defineInRange("blade_share", 1.0, 0.0, 4.0);
        REACH_SHARE = b.comment("Share of attack damage dealt by the extended reach.")
                .defineInRange("reach_share", 0.3, 0.0, 4.0);
        PROJECTILE_MANA_COST = b.comment("Mana an enhancement slash costs when a mana pool is installed.")
                .defineInRange("projectile_mana_cost", 10.0, 0.0, 1000.0);
        b.pop();

        b.push("status");
        SLEEP_RESISTANCE_HEALTH = b.comment("Targets with at least this max health resist sleep with a shorter clip.")
                .defineInRange("sleep_resistance_health", 100.0, 0.0, 100000.0);
        b.push("immunity_ticks");
        // Keys are the constant names in lower case; each default comes from the type itself,
        // within 0 to 72000 ticks.
        for (StatusType type : StatusType.values())
            IMMUNITY.put(type, b.defineInRange(key(type.name()), type.defaultImmunityTicks(), 0, 72000));
        // Popping two levels closes immunity_ticks and status, so ground_shatter sits at the top
        // level.
        b.pop(2);

        b.push("ground_shatter");
        SHATTER_OVERRIDES = b.comment("Authored ground fractures per animation id, as \"namespace:animation=true|false\".")
                .defineListAllowEmpty("overrides", List.of(), () -> "er_animations:animation=false",
                        ERConfig::validPair);
        SHATTER_ADDITIONAL = b.comment("Animation ids that add a ground fracture at contact.")
                .defineListAllowEmpty("additional", List.of(), () -> "er_animations:animation",
                        o -> o instanceof String s && ResourceLocation.tryParse(s) != null);
        b.pop();

        b.push("properties");
        for (WeaponProperty p : WeaponProperty.values()) {
            b.push(p.id());
            // The default reagent's registry id becomes the stored default string; the value need
            // only parse as a ResourceLocation, and whether it names an item is left to
            // propertyReagent.
            ResourceLocation reagent = BuiltInRegistries.ITEM.getKey(p.defaultReagent());
            REAGENT.put(p, b.define("reagent", reagent.toString(),
                    o -> o instanceof String s && ResourceLocation.tryParse(s) != null));
            // Each property's numbers default to the enum's own values and share amount's range of
            // -100 to 100.
            PROPERTY_DAMAGE.put(p, amount(b, "flat_damage", p.defaultFlatWeaponDamage()));
            PROPERTY_STAMINA.put(p, amount(b, "stamina_bonus", p.defaultStaminaBonus()));
            PROPERTY_BUILDUP.put(p, amount(b, "buildup_amount", p.defaultBuildupAmount()));
            b.pop();
        }
        b.pop();

        b.push("powers");
        // Powers get the same per-constant sections as properties, plus a poise bonus.
        for (UniquePower p : UniquePower.values()) {
            b.push(p.id());
            POWER_DAMAGE.put(p, amount(b, "flat_damage", p.defaultFlatWeaponDamage()));
            POWER_POISE.put(p, amount(b, "poise_bonus", p.defaultPoiseBonus()));
            POWER_STAMINA.put(p, amount(b, "stamina_bonus", p.defaultStaminaBonus()));
            POWER_BUILDUP.put(p, amount(b, "buildup_amount", p.defaultBuildupAmount()));
            b.pop();
        }
        b.pop();

        SPEC = b.build();
    }

    private static String key(String name) {
        // Locale.ROOT keeps the keys the same on every system locale.
        return name.toLowerCase(Locale.ROOT);
    }

    private static ModConfigSpec.DoubleValue amount(ModConfigSpec.Builder b, String path, float value) {
        // The float default is widened to double for the range check.
        return b.defineInRange(path, value, -100.0, 100.0);
    }

    private static boolean validPair(Object o) {
        // index > 0 needs at least one key character, so "=5" fails while "a=" passes with an
        // empty value.
        return o instanceof String s && s.indexOf('=') > 0;
    }

    /** Values read before the file is loaded (items build attributes early) fall back to the default. */
    private static <T> T get(ModConfigSpec.ConfigValue<T> value) {
        // For example, tachiAttackDamage reads 7.0 until the file is loaded.
        return SPEC.isLoaded() ? value.get() : value.getDefault();
    }

    private static float getFloat(ModConfigSpec.ConfigValue<Double> value) {
        return get(value).floatValue();
    }

    public static boolean ownWeaponTypesOnly() { return get(OWN_WEAPON_TYPES_ONLY); }

    public static boolean heavyFallsBackToLight() { return get(HEAVY_FALLS_BACK_TO_LIGHT); }

    /** The configured reservation length, or Epic Fight's own when the setting is 0. */
    public static int inputBufferTicks(int epicFightDefault) {
        int ticks = get(INPUT_BUFFER_TICKS);
        // A setting of 12 returns 12; the default 0 returns the caller's value, 8 for Epic Fight.
        return ticks > 0 ? ticks : epicFightDefault;
    }

    public static double reachBonus() { return get(REACH_BONUS); }

    public static double reachBonusHeavy() { return get(REACH_BONUS_HEAVY); }

    public static float bladeShare() { return getFloat(BLADE_SHARE); }

    public static float reachShare() { return getFloat(REACH_SHARE); }

    public static double tachiAttackDamage() { return get(TACHI_ATTACK_DAMAGE); }

    public static float projectileManaCost() { return getFloat(PROJECTILE_MANA_COST); }

    public static float sleepResistanceHealth() { return getFloat(SLEEP_RESISTANCE_HEALTH); }

    /**
     * Every StatusType constant was given a handle in the static block, so each finds one here.
     */
    public static int immunityTicks(StatusType type) { return get(IMMUNITY.get(type)); }

    /** The configured reagent; an unknown id falls back to the property's default reagent. */
    public static Item propertyReagent(WeaponProperty property) {
        ResourceLocation id = ResourceLocation.tryParse(get(REAGENT.get(property)));
        // An unparseable string and an id set to air itself both end at air and so at the default
        // reagent.
        Item item = id == null ? Items.AIR : BuiltInRegistries.ITEM.get(id);
        // The defaulted item registry answers air for an unregistered id.
        return item == Items.AIR ? property.defaultReagent() : item;
    }

    public static float propertyFlatDamage(WeaponProperty property) { return getFloat(PROPERTY_DAMAGE.get(property)); }

    public static float propertyStaminaBonus(WeaponProperty property) { return getFloat(PROPERTY_STAMINA.get(property)); }

    public static float propertyBuildupAmount(WeaponProperty property) { return getFloat(PROPERTY_BUILDUP.get(property)); }

    public static float powerFlatDamage(UniquePower power) { return getFloat(POWER_DAMAGE.get(power)); }

    public static float powerPoiseBonus(UniquePower power) { return getFloat(POWER_POISE.get(power)); }

    public static float powerStaminaBonus(UniquePower power) { return getFloat(POWER_STAMINA.get(power)); }

    public static float powerBuildupAmount(UniquePower power) { return getFloat(POWER_BUILDUP.get(power)); }

    /**
     * Replaces the item's base attack damage with its configured total, if one is set; the base
     * modifier carries total - 1 because the player's own base is 1.
     */
    public static ItemAttributeModifiers withConfiguredDamage(Item item, ItemAttributeModifiers base) {
        // Entries are keyed by the item's full registry id, e.g. er_animations:uchigatana; with
        // duplicate keys the last wins, and keys and values are trimmed.
        String damage = WEAPON_DAMAGE_PAIRS.of(get(WEAPON_DAMAGE)).get(String.valueOf(BuiltInRegistries.ITEM.getKey(item)));
        if (damage == null) return base;
        double total;
        try {
            total = Double.parseDouble(damage);
        } catch (NumberFormatException e) {
            // A key with no number, such as "x:y=", parses as an empty string and leaves the
            // modifiers unchanged.
            return base;
        }
        // uchigatana=8 yields a base modifier of 7.0, which with the player's base 1 gives 8
        // attack damage in the main hand.
        return base.withModifierAdded(Attributes.ATTACK_DAMAGE, new AttributeModifier(Item.BASE_ATTACK_DAMAGE_ID,
                total - 1.0, AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND);
    }

    static Map<String, String> groundShatterOverrides() { return SHATTER_PAIRS.of(get(SHATTER_OVERRIDES)); }

    static List<? extends String> groundShatterAdditional() { return get(SHATTER_ADDITIONAL); }

    /** "key=value" list entries as a map, re-parsed only when the list object changes (a reload). */
    private static final class Pairs {
        /**
         * The list last parsed, compared by identity; null at first, so the first call always
         * parses.
         */
        private List<? extends String> source;
        private Map<String, String> map = Map.of();

        /**
         * synchronized keeps source and map in step when more than one thread reads the config.
         */
        synchronized Map<String, String> of(List<? extends String> list) {
            // Identity keeps a repeat call with the same list cheap; a reload that hands over a
            // new list object triggers a re-parse.
            if (list != source) {
                Map<String, String> parsed = new HashMap<>();
                for (String entry : list) {
                    int eq = entry.indexOf('=');
                    if (eq > 0) parsed.put(entry.substring(0, eq).trim(), entry.substring(eq + 1).trim());
                }
                // The cached map is immutable, so callers cannot change it between reloads.
                map = Map.copyOf(parsed);
                source = list;
            }
            return map;
        }
    }
}
