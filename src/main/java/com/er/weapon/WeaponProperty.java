/*
 * Lists the weapon properties, each with a fixed id, colour and status type and with default
 * reagent, flat damage, stamina bonus and buildup values. reagent(), flatWeaponDamage(),
 * staminaBonus() and buildupAmount() return the values from ERConfig for the constant, while the
 * default* methods return the constructor arguments. byId and byReagent map stored ids and forging
 * items back to constants by scanning values() in declaration order.
 */
package com.er.weapon;

import com.er.config.ERConfig;
import com.er.status.StatusType;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/** Weapon properties with their default reagent, colour, flat damage, stamina bonus and status buildup. */
public enum WeaponProperty {
    /**
     * Constructor arguments are, in order: id, default reagent supplier, RGB colour, flat damage,
     * stamina bonus, status type or null, and buildup amount.
     */
    SHIRKING("shirking", () -> Items.RABBIT_FOOT, 0xD6C5A7, 0.0f, 0.0f, null, 0.0f),
    RALLY("rally", () -> Items.ROTTEN_FLESH, 0x9AC182, 0.0f, 0.0f, null, 0.0f),
    GRAVITY("gravity", () -> Items.OBSIDIAN, 0x9F70DE, 0.0f, 0.0f, null, 0.0f),
    /**
     * Declaration order matters to byReagent, where the first forgeable match wins: if the
     * configured reagents keep these defaults, the wither skeleton skull yields DESTINED_DEATH
     * before DARK, and rotten flesh yields RALLY before OCCULT.
     */
    DESTINED_DEATH("destined_death", () -> Items.WITHER_SKELETON_SKULL, 0x9E122D, 0, 0, StatusType.DEATH, 2.0f),
    /**
     * PLAIN stands for no property, with air as its reagent; forging excludes it, and byReagent
     * never matches air.
     */
    PLAIN("plain", () -> Items.AIR, 0xC8C8C8, 0.0f, 0.0f, null, 0.0f),
    SIMPLE("simple", () -> Items.NETHERITE_INGOT, 0xC8C8C8, 2.0f, 0.0f, null, 0.0f),
    SHARP("sharp", () -> Items.GOLD_INGOT, 0xFFE066, 1.0f, 0.0f, null, 0.0f),
    /**
     * RAW is excluded from forging, so it never comes out of byReagent even though it shares the
     * netherite ingot default with SIMPLE.
     */
    RAW("raw", () -> Items.NETHERITE_INGOT, 0x8A7A70, 1.0f, 0.0f, null, 0.0f),
    REFINED("refined", () -> Items.DIAMOND, 0x5BE0D0, 1.0f, 3.0f, null, 0.0f),
    HOLY("holy", () -> Items.NETHER_STAR, 0xFFF3B0, 0.0f, 0.0f, null, 0.0f),
    MAGIC("magic", () -> Items.AMETHYST_SHARD, 0xC77DFF, 0.0f, 0.0f, null, 0.0f),
    FROSTY("frosty", () -> Items.BLUE_ICE, 0x5AB6E6, 0.0f, 0.0f, StatusType.FROSTBITE, 4.0f),
    BLOODY("bloody", () -> Items.NETHER_WART, 0xB01030, 0.0f, 0.0f, StatusType.BLEEDING, 4.0f),
    POISONOUS("poisonous", () -> Items.VINE, 0x59C24A, 0.0f, 0.0f, StatusType.POISON, 4.0f),
    DARK("dark", () -> Items.WITHER_SKELETON_SKULL, 0x9A55C9, 0.0f, 0.0f, StatusType.DARK, 4.0f),
    FIERY("fiery", () -> Items.BLAZE_POWDER, 0xFF7A1A, 0.0f, 0.0f, StatusType.FIRE, 4.0f),
    OCCULT("occult", () -> Items.ROTTEN_FLESH, 0x8A9A5B, 0.0f, 0.0f, null, 0.0f),
    GLINTSTONE("glintstone", () -> Items.LAPIS_LAZULI, 0x7FE6FF, 0.0f, 0.0f, null, 0.0f),
    LIGHTNING("lightning", () -> Items.LIGHTNING_ROD, 0x9DB9FA, 0.0f, 0.0f, StatusType.LIGHTNING, 4.0f),
    FRENZY("frenzy", () -> Items.FIRE_CHARGE, 0xF3B030, 0.0f, 0.0f, StatusType.MADNESS, 4.0f),
    VELVET("velvet", () -> Items.SPORE_BLOSSOM, 0xC4A2E0, 0.0f, 0.0f, StatusType.SLEEP, 4.0f);

    private final String id;
    /**
     * A supplier, so the item is read only when defaultReagent() runs.
     */
    private final java.util.function.Supplier<Item> reagent;
    private final int color;
    private final float flatWeaponDamage;
    private final float staminaBonus;
    private final StatusType buildupType;
    private final float buildupAmount;

    WeaponProperty(String id, java.util.function.Supplier<Item> reagent, int color, float flatWeaponDamage, float staminaBonus, StatusType buildupType, float buildupAmount) {
        this.id = id;
        this.reagent = reagent;
        this.color = color;
        this.flatWeaponDamage = flatWeaponDamage;
        this.staminaBonus = staminaBonus;
        this.buildupType = buildupType;
        this.buildupAmount = buildupAmount;
    }

    public String id() {
        return id;
    }

    /**
     * Configured reagent, which may differ from defaultReagent().
     */
    public Item reagent() {
        return ERConfig.propertyReagent(this);
    }

    public int color() {
        return color;
    }

    public float flatWeaponDamage() {
        return ERConfig.propertyFlatDamage(this);
    }

    public float staminaBonus() {
        return ERConfig.propertyStaminaBonus(this);
    }

    public StatusType buildupType() {
        return buildupType;
    }

    public float buildupAmount() {
        return ERConfig.propertyBuildupAmount(this);
    }

    public Item defaultReagent() {
        return reagent.get();
    }

    /** This property's {@code bks_weapon_arts} essence item, resolved by registry id; null if the property has none or
     *  the item isn't registered. */
    public Item essenceReagent() {
        // Only the twelve properties listed below have an essence name; all others return null.
        String essence = switch (this) {
            case HOLY -> "holy_essence";
            case MAGIC -> "meteoric_essence";
            case FROSTY -> "frost_essence";
            case BLOODY -> "blood_essence";
            case POISONOUS -> "poison_essence";
            case DARK -> "dark_essence";
            case FIERY -> "fire_essence";
            case OCCULT -> "occult_essence";
            case GLINTSTONE -> "glintstone_essence";
            case LIGHTNING -> "storm_essence";
            case FRENZY -> "frenzy_essence";
            case VELVET -> "velvet_essence";
            default -> null;
        };
        if (essence == null) {
            return null;
        }
        // An unknown id can resolve to null or to air, and both are treated as not registered.
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("bks_weapon_arts", essence));
        return item != null && item != Items.AIR ? item : null;
    }

    public float defaultFlatWeaponDamage() {
        return flatWeaponDamage;
    }

    public float defaultStaminaBonus() {
        return staminaBonus;
    }

    public float defaultBuildupAmount() {
        return buildupAmount;
    }

    /**
     * Every property except PLAIN and RAW can be forged; byReagent depends on this check.
     */
    public boolean availableForForging() {
        return this != PLAIN && this != RAW;
    }

    /** True for properties with a status buildup or a projectile, and for glintstone and occult. */
    public boolean elemental() {
        // Every constant with a buildup type counts, so DESTINED_DEATH does as well.
        return buildupType != null || WeaponEnhancements.projectile(this) || this == GLINTSTONE || this == OCCULT;
    }

    /**
     * Linear scan over values(); an unknown or null id returns null.
     */
    public static WeaponProperty byId(String id) {
        for (WeaponProperty p : values()) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    /**
     * Compares against the configured reagent, not the default one, and air never matches, so an
     * empty slot gives null.
     */
    public static WeaponProperty byReagent(Item item) {
        for (WeaponProperty p : values()) {
            if (p.availableForForging() && item != Items.AIR && p.reagent() == item) {
                return p;
            }
        }
        return null;
    }
}
