/*
 * Each constant holds one legendary power's built-in stats, and the getters decide at call time
 * whether a swing uses a fixed per-power value from a switch or a value from the config.
 * flatWeaponDamage, poiseBonus, staminaBonus and buildupAmount pass the constant to ERConfig,
 * while id, colour, buildup type and projectile palette come straight from the fields. The swing
 * methods weaponDamage, swingPoise, buildup and rallyStrength(boolean) override a few powers and
 * fall back to those getters for the rest. forStack maps an item stack to its power, or to null
 * when it has none.
 */
package com.er.weapon;

import com.er.config.ERConfig;
import com.er.entity.SlashPalette;
import com.er.item.LegendaryGreatswordItem;
import com.er.status.StatusType;

import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * The unique powers of legendary weapons: each power's colour, stat bonuses,
 * status buildup, wake and projectile palette.
 *
 * <p>Flat damage, poise, stamina and buildup amounts are read from the config;
 * the enum keeps the defaults.
 */
public enum UniquePower {
    /**
     * Constructor order is id, RGB colour, flat weapon damage, poise bonus, buildup type, buildup
     * amount, projectile palette; this seven-argument form leaves the stamina bonus at zero.
     */
    SOLITUDE("solitude", 0xBFC7D6, 3f, 0f, null, 0f, null),
    CRUCIBLE("crucible", 0xD8B070, 0f, 20f, null, 0f, null),

    DARK_MOON("dark_moon", 0xA8D6FF, 0f, 0f, StatusType.FROSTBITE, 2f, SlashPalette.FROST),
    GOLDEN_ORDER("golden_order", 0xFFD66E, 1f, 0f, null, 0f, SlashPalette.HOLY),
    BLASPHEMOUS("blasphemous", 0xD9963C, 0f, 0f, StatusType.FIRE, 2f, null),

    COLOSSUS("colossus", 0xE2E8EC, 1f, 0f, null, 0f, null),
    /**
     * Only this constant uses the eight-argument constructor, so the 3f here is a stamina bonus,
     * with flat damage and poise both zero.
     */
    MOONKNIGHT("moonknight", 0xC5DCF5, 0f, 0f, 3f, null, 0f, null),
    GREATSHOVEL("greatshovel", 0xBEBEBE, 3f, 0f, null, 0f, null),

    /**
     * The buildup type and amount given here are used by buildup only for powers it has no case
     * for; ROYAL below has none, so it yields FROSTBITE at the configured amount on light and
     * heavy swings alike.
     */
    MALIKETH("maliketh", 0xD8B070, 0f, 0f, StatusType.DEATH, 6f, null),
    METEORIC("meteoric", 0xD8B070, 0f, 0f, StatusType.LIGHTNING, 6f, null),
    RADAHN("radahn", 0xD8B070, 1f, 0f, null, 0f, SlashPalette.MAGIC),
    MAGMA_WYRM("magma_wyrm", 0xD8B070, 0f, 0f, StatusType.FIRE, 6f, null),
    ROYAL("royal", 0xD8B070, 0f, 0f, StatusType.FROSTBITE, 6f, null),

    MORGOTT("morgott", 0xD8B070, 0f, 0f, StatusType.FIRE, 2f, null),
    IMPALER("impaler", 0xD8B070, 0f, 0f, StatusType.FIRE, 2f, null),
    WOLF("wolf", 0xD8B070, 0f, 0f, StatusType.FROSTBITE, 6f, null),
    DRAKE_LORD("drake_lord", 0xD8B070, 0f, 0f, StatusType.LIGHTNING, 6f, null),
    DEATH_POKER("death_poker", 0xD8B070, 0f, 0f, StatusType.FROSTBITE, 6f, null),
    WAVE_OF_GOLD("wave_of_gold", 0xD8B070, 1f, 0f, null, 0f, SlashPalette.HOLY),
    BLACK_KNIFE("black_knife", 0xD8B070, 0f, 0f, StatusType.DEATH, 6f, null),
    DYNASTY("dynasty", 0xD8B070, 0f, 0f, StatusType.BLEEDING, 6f, null),
    MALENIA("malenia", 0xD8B070, 0f, 0f, null, 0f, null),

    DESPAIR("despair", 0x9A55C9, 0f, 0f, StatusType.DARK, 6f, null),
    FRENZIED_FLAME("frenzied_flame", 0xF3B030, 0f, 0f, StatusType.MADNESS, 6f, null),

    NIGHT_AND_FLAME("night_and_flame", 0xA8D6FF, 0f, 0f, null, 0f, null),
    HOUSE_MARAIS("house_marais", 0xB01030, 0f, 0f, null, 0f, null),
    ETERNAL_SLEEP("eternal_sleep", 0xC4A2E0, 0f, 0f, StatusType.SLEEP, 6f, null),
    LIGHTLESS_VOID("lightless_void", 0x5E5390, 0f, 0f, StatusType.FROSTBITE, 2f, SlashPalette.DARK);

    private final String id;
    private final int color;
    /** Default flat weapon damage; the live value comes from the config. */
    private final float flatWeaponDamage;
    /** Default poise bonus of every swing; the live value comes from the config. */
    private final float poiseBonus;
    /** Default stamina bonus of every swing; the live value comes from the config. */
    private final float staminaBonus;
    private final StatusType buildupType;
    private final float buildupAmount;
    /** The slash palette of the power's projectile, or null. */
    private final SlashPalette projectile;

    /**
     * Delegates to the full constructor with a stamina bonus of 0, so constants without a stamina
     * value keep the shorter argument list.
     */
    UniquePower(String id, int color, float flatWeaponDamage, float poiseBonus,
                StatusType buildupType, float buildupAmount,
                SlashPalette projectile) {
        this(id, color, flatWeaponDamage, poiseBonus, 0f, buildupType, buildupAmount, projectile);
    }

    UniquePower(String id, int color, float flatWeaponDamage, float poiseBonus, float staminaBonus,
                StatusType buildupType, float buildupAmount,
                SlashPalette projectile) {
        this.id = id;
        this.color = color;
        this.flatWeaponDamage = flatWeaponDamage;
        this.poiseBonus = poiseBonus;
        this.staminaBonus = staminaBonus;
        this.buildupType = buildupType;
        this.buildupAmount = buildupAmount;
        this.projectile = projectile;
    }

    public String id() { return id; }

    public int color() { return color; }

    /**
     * The field is not read here; ERConfig decides the value from this constant, and the built-in
     * number is reached only through defaultFlatWeaponDamage.
     */
    public float flatWeaponDamage() { return ERConfig.powerFlatDamage(this); }

    public float poiseBonus() { return ERConfig.powerPoiseBonus(this); }

    public float staminaBonus() { return ERConfig.powerStaminaBonus(this); }

    public StatusType buildupType() { return buildupType; }

    public float buildupAmount() { return ERConfig.powerBuildupAmount(this); }

    public SlashPalette projectile() { return projectile; }

    /** The element key of this power's wake, or null when it has none. */
    public String wakeKey() {
        // Powers not listed, such as SOLITUDE, ETERNAL_SLEEP or HOUSE_MARAIS, fall to the default
        // and have no wake.
        return switch (this) {
            case BLASPHEMOUS, MAGMA_WYRM, MORGOTT, IMPALER -> "fiery";
            case GOLDEN_ORDER, RADAHN, WAVE_OF_GOLD -> "holy";
            case METEORIC, DRAKE_LORD -> "lightning";
            case MALIKETH, BLACK_KNIFE -> "death";
            case DYNASTY -> "bloody";
            case DARK_MOON, ROYAL, WOLF, DEATH_POKER -> "frosty";
            case MOONKNIGHT -> "glintstone";
            default -> null;
        };
    }

    /** Base rally strength of this power. */
    public double rallyStrength() {
        // Serves as the fallback of rallyStrength(boolean); every power other than these two gets
        // 0.
        return switch (this) {
            case MALENIA -> 0.15;
            case BLASPHEMOUS -> 0.10;
            default -> 0.0;
        };
    }

    /**
     * The legendary greatsword check comes first, so such an item returns the power it carries
     * whatever its registry id. Other items need the er_animations namespace and one of the listed
     * paths, and anything else gives null. Two paths map to DYNASTY and two to FRENZIED_FLAME.
     */
    public static UniquePower forStack(ItemStack stack) {
        if (stack.getItem() instanceof LegendaryGreatswordItem legendary) return legendary.power();
        var id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (id == null || !"er_animations".equals(id.getNamespace())) return null;
        return switch (id.getPath()) {
            case "troll_knights_colossal_sword_fiery" -> MAGMA_WYRM;
            case "cathedral_knight_colossal_greatsword_bloody" -> DYNASTY;
            case "lothric_knight_sword_velvet" -> ETERNAL_SLEEP;
            case "executioners_greatsword_bloody" -> HOUSE_MARAIS;
            case "watchdogs_colossal_greatsword_dark" -> DESPAIR;
            case "broadsword_frenzy", "lothric_knight_colossal_greatsword_frenzy" -> FRENZIED_FLAME;
            case "uchigatana_bloody" -> DYNASTY;
            default -> null;
        };
    }

    /**
     * The status buildup this power's swing deals, higher for heavy swings on
     * most powers. Only the twin-power swords inflict more than one element.
     */
    public Map<StatusType, Float> buildup(boolean heavy) {
        // Shared amount for the single-element cases below: 8 on a heavy swing, 6 on a light one.
        var hit = heavy ? 8f : 6f;
        return switch (this) {
            case NIGHT_AND_FLAME -> Map.of(StatusType.FIRE, heavy ? 5f : 3f,
                    StatusType.FROSTBITE, heavy ? 5f : 3f);
            case MORGOTT -> Map.of(StatusType.FIRE, heavy ? 5f : 3f,
                    StatusType.BLEEDING, heavy ? 5f : 3f);
            // Four elements at once: a heavy swing adds 3 to each, 12 in total, and a light swing
            // adds 2 to each, 8 in total.
            case HOUSE_MARAIS -> {
                var each = heavy ? 3f : 2f;
                yield Map.of(StatusType.BLEEDING, each, StatusType.FROSTBITE, each,
                        StatusType.LIGHTNING, each, StatusType.FIRE, each);
            }
            case LIGHTLESS_VOID -> Map.of(StatusType.FROSTBITE, heavy ? 4f : 2f);
            // Fixed at 4 fire, the same for light and heavy swings.
            case BLASPHEMOUS -> Map.of(StatusType.FIRE, 4f);
            case BLACK_KNIFE, MALIKETH -> Map.of(StatusType.DEATH, hit);
            case DYNASTY -> Map.of(StatusType.BLEEDING, hit);
            case DESPAIR -> Map.of(StatusType.DARK, hit);
            case ETERNAL_SLEEP -> Map.of(StatusType.SLEEP, hit);
            case FRENZIED_FLAME -> Map.of(StatusType.MADNESS, hit);
            case METEORIC, DRAKE_LORD -> Map.of(StatusType.LIGHTNING, hit);
            case MAGMA_WYRM, IMPALER -> Map.of(StatusType.FIRE, hit);
            // These fixed amounts ignore the configured buildup amount, even though DARK_MOON's
            // default of 2f matches the light value.
            case DARK_MOON, DEATH_POKER -> Map.of(StatusType.FROSTBITE, heavy ? 4f : 2f);
            // Only unlisted powers reach this branch. WOLF gives FROSTBITE at the configured
            // amount, while a power with no buildup type, such as SOLITUDE, gets an empty
            // immutable map.
            default -> buildupType == null ? Map.of()
                    : Map.of(buildupType, buildupAmount());
        };
    }

    /** The weapon damage this power's swing adds; the solitude deals more on a heavy swing. */
    public float weaponDamage(boolean heavy) {
        // The listed cases ignore the config. COLOSSUS adds 0 although its built-in flat damage is
        // 1f, and GOLDEN_ORDER adds 2 heavy and 1 light.
        return switch (this) {
            case SOLITUDE -> heavy ? 3f : 2f;
            case CRUCIBLE -> 1f;
            case GOLDEN_ORDER, RADAHN, WAVE_OF_GOLD -> heavy ? 2f : 1f;
            case COLOSSUS -> 0f;
            // Every other power uses the configured flat damage, e.g. GREATSHOVEL with a built-in
            // 3f adds that amount on both swing kinds.
            default -> flatWeaponDamage();
        };
    }

    /** The poise this power's swing deals; the Crucible uses fixed values. */
    public float swingPoise(boolean heavy) {
        // The Crucible's 45 heavy and 30 light bypass its configured poise bonus, whose built-in
        // value is 20. Every other power deals the configured bonus on both swing kinds.
        return this == CRUCIBLE ? (heavy ? 45f : 30f) : poiseBonus();
    }

    /** Rally strength of a light or heavy swing. */
    public double rallyStrength(boolean heavy) {
        // MALENIA rises from 0.15 to 0.20 on a heavy swing, and BLASPHEMOUS drops to 0.05 on a
        // light one. Unlisted powers fall back to the no-argument method, which returns 0.
        return switch (this) {
            case MALENIA -> heavy ? 0.20 : 0.15;
            case BLASPHEMOUS -> heavy ? 0.10 : 0.05;
            default -> rallyStrength();
        };
    }

    /** Whether this power's weapon is a colossal one. */
    public boolean colossal() {
        return switch (this) {
            // Only these three powers count as colossal.
            case MALIKETH, METEORIC, ROYAL -> true;
            default -> false;
        };
    }

    /** Whether this power's weapon uses claymore heavy attacks. */
    public boolean claymoreHeavies() {
        return switch (this) {
            // These five powers use claymore heavy attacks; all others return false.
            case MOONKNIGHT, IMPALER, WOLF, DRAKE_LORD, DEATH_POKER -> true;
            default -> false;
        };
    }

    /**
     * These default getters return the constructor values directly, unlike the getters of the same
     * name without the prefix, which go through ERConfig.
     */
    public float defaultFlatWeaponDamage() { return flatWeaponDamage; }

    public float defaultPoiseBonus() { return poiseBonus; }

    public float defaultStaminaBonus() { return staminaBonus; }

    public float defaultBuildupAmount() { return buildupAmount; }
}
