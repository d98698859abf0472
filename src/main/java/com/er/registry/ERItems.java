/*
 * Registers every weapon item and its property skins on one DeferredRegister, and keeps lookup
 * tables between skins and bases. Each factory registers a base through weapon, which records it
 * in WEAPONS. It then registers one skin per listed property through skin, which fills SKINS,
 * SKINS_BY_BASE and BASES. Field initialisers and the static block run when the class loads, so
 * all registrations are queued then. ITEMS must be registered on the mod bus before the item
 * registry fires. The public views give read-only access to the mutable tables.
 */
package com.er.registry;

import com.er.item.KatanaItem;
import com.er.item.LegendaryGreatswordItem;
import com.er.item.PropertyGreatswordItem;
import com.er.item.SkinnedGreatswordItem;
import com.er.item.SkinnedKatanaItem;
import com.er.weapon.UniquePower;
import com.er.weapon.WeaponProperty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.Tiers;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The mod's weapons. A skin is a copy of a base weapon made for one property, registered as
 * {@code <base>_<property id>}; {@link #baseOf} maps it back.
 *
 * <p>Damage and speed follow the matching weapon_assembly profiles: the sword attributes add the
 * netherite bonus 4 and the player's base 1 to the damage, and the player's base 4 to the speed.
 */
public final class ERItems {
    private ERItems() {}

    /**
     * ITEMS and the collections below must stay above the first weapon field. Static initialisers
     * run top to bottom, and a holder initialised earlier would find them null.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, "er_animations");

    private static final List<DeferredHolder<Item, Item>> WEAPONS = new ArrayList<>();
    private static final List<DeferredHolder<Item, Item>> SKINS = new ArrayList<>();
    /**
     * Each inner map is an EnumMap created on a base's first skin. A base's skins therefore
     * iterate in WeaponProperty declaration order, and a base without skins has no entry.
     */
    private static final Map<DeferredHolder<Item, Item>, Map<WeaponProperty, DeferredHolder<Item, Item>>> SKINS_BY_BASE =
            new LinkedHashMap<>();
    /** Skin id to its base weapon; ids are known before registration, items only after. */
    private static final Map<ResourceLocation, DeferredHolder<Item, Item>> BASES = new HashMap<>();

    /** Every base weapon, in registration order; skins are not listed. */
    public static final List<DeferredHolder<Item, Item>> ALL_WEAPONS = Collections.unmodifiableList(WEAPONS);
    /** Every skin. */
    public static final List<DeferredHolder<Item, Item>> SKINNED_WEAPONS = Collections.unmodifiableList(SKINS);
    /** The skins of each base weapon that has any, per property. */
    public static final Map<DeferredHolder<Item, Item>, Map<WeaponProperty, DeferredHolder<Item, Item>>> SKINNED =
            Collections.unmodifiableMap(SKINS_BY_BASE);
    /** The mod registers no shield: empty, so the creative tab lists none after the weapons. */
    public static final List<DeferredHolder<Item, Item>> SHIELDS = List.of();

    /**
     * Every weapon here uses netherite, which supplies the damage bonus and the spears'
     * durability.
     */
    private static final Tier TIER = Tiers.NETHERITE;

    /** Sword-attribute arguments of one weapon class. */
    private record Stats(int damage, float speed) {}

    /**
     * Using the sums in the class comment, DAGGER gives 1 + 4 + 1 = 6 damage and -2.0 + 4 = 2.0
     * speed. The other rows follow the same arithmetic.
     */
    private static final Stats DAGGER = new Stats(1, -2.0f);       // 6 damage, 2.0 speed
    private static final Stats SWORD = new Stats(3, -2.4f);        // 8, 1.6
    private static final Stats GREATSWORD = new Stats(5, -2.8f);   // 10, 1.2
    private static final Stats AXE = new Stats(5, -3.0f);          // 10, 1.0
    private static final Stats COLOSSAL = new Stats(6, -3.2f);     // 11, 0.8

    /** The properties every greataxe has a skin for (BK's Weapon Arts registers an art per suffix). */
    private static final WeaponProperty[] AXE_SKINS = {
            WeaponProperty.SHARP, WeaponProperty.REFINED, WeaponProperty.RAW, WeaponProperty.FIERY,
            WeaponProperty.FROSTY, WeaponProperty.BLOODY, WeaponProperty.POISONOUS, WeaponProperty.HOLY,
            WeaponProperty.DARK, WeaponProperty.OCCULT, WeaponProperty.MAGIC, WeaponProperty.GLINTSTONE,
            WeaponProperty.LIGHTNING, WeaponProperty.FRENZY, WeaponProperty.VELVET};

    // Skins of the other bases are the retained unique weapons of roster/elemental.json.
    public static final DeferredHolder<Item, Item> DARK_MOON_GREATSWORD = legendary("dark_moon_greatsword", GREATSWORD, UniquePower.DARK_MOON);
    /**
     * Registration follows field order: these fields first, then the static block. ALL_WEAPONS
     * lists the bases in that sequence.
     */
    public static final DeferredHolder<Item, Item> ASTORA_COLOSSAL_GREATSWORD = greatsword("astora_colossal_greatsword", COLOSSAL);
    public static final DeferredHolder<Item, Item> CATHEDRAL_KNIGHT_COLOSSAL_GREATSWORD =
            greatsword("cathedral_knight_colossal_greatsword", COLOSSAL, WeaponProperty.BLOODY);
    public static final DeferredHolder<Item, Item> LOTHRIC_KNIGHT_COLOSSAL_GREATSWORD =
            greatsword("lothric_knight_colossal_greatsword", COLOSSAL, WeaponProperty.FRENZY);
    public static final DeferredHolder<Item, Item> TROLL_KNIGHTS_COLOSSAL_SWORD =
            greatsword("troll_knights_colossal_sword", COLOSSAL, WeaponProperty.FIERY);
    public static final DeferredHolder<Item, Item> WATCHDOGS_COLOSSAL_GREATSWORD =
            greatsword("watchdogs_colossal_greatsword", COLOSSAL, WeaponProperty.DARK);
    public static final DeferredHolder<Item, Item> ZWEIHANDER = greatsword("zweihander", COLOSSAL);
    public static final DeferredHolder<Item, Item> MALIKETHS_BLACK_BLADE = legendary("malikeths_black_blade", COLOSSAL, UniquePower.MALIKETH);
    public static final DeferredHolder<Item, Item> ROYAL_GREATSWORD = legendary("royal_greatsword", COLOSSAL, UniquePower.ROYAL);
    public static final DeferredHolder<Item, Item> RADAHNS_GREATSWORD = legendary("radahns_greatsword", GREATSWORD, UniquePower.RADAHN);
    public static final DeferredHolder<Item, Item> MORGOTTS_CURSED_SWORD = legendary("morgotts_cursed_sword", GREATSWORD, UniquePower.MORGOTT);
    public static final DeferredHolder<Item, Item> HAND_OF_MALENIA = legendary("hand_of_malenia", SWORD, UniquePower.MALENIA);
    public static final DeferredHolder<Item, Item> DISMOUNTER = greatsword("dismounter", GREATSWORD);
    public static final DeferredHolder<Item, Item> BLOODHOUNDS_FANG = greatsword("bloodhounds_fang", GREATSWORD);
    public static final DeferredHolder<Item, Item> HEFTY_SCIMITAR = greatsword("hefty_scimitar", GREATSWORD);
    /**
     * Each of these three bases gets fifteen skins, one per AXE_SKINS entry. Each skin is named
     * with the base name, an underscore and the property's id.
     */
    public static final DeferredHolder<Item, Item> CRESCENT_MOON_AXE = greatsword("crescent_moon_axe", AXE, AXE_SKINS);
    public static final DeferredHolder<Item, Item> GREATAXE = greatsword("greataxe", AXE, AXE_SKINS);
    public static final DeferredHolder<Item, Item> BRICK_HAMMER = greatsword("brick_hammer", AXE, AXE_SKINS);
    public static final DeferredHolder<Item, Item> SHORT_SPEAR = spear("short_spear");
    public static final DeferredHolder<Item, Item> ARMAMENTS_SPEAR = spear("armaments_spear");

    static {
        // Weapons the code names only by id (arts, coating exclusions, roster, unique powers).
        katana("uchigatana", WeaponProperty.BLOODY);
        katana("katana_sheath");
        greatsword("broadsword", SWORD, WeaponProperty.FRENZY);
        greatsword("long_sword", SWORD);
        greatsword("lothric_knight_sword", SWORD, WeaponProperty.VELVET);
        greatsword("executioners_greatsword", GREATSWORD, WeaponProperty.BLOODY);
        legendary("greatshovel", GREATSWORD, UniquePower.GREATSHOVEL);
        legendary("moonknight_greatsword_spectral", GREATSWORD, UniquePower.MOONKNIGHT);
        legendary("black_knife", DAGGER, UniquePower.BLACK_KNIFE);
        // A roster weapon: its enhancements come from the roster, not from a unique power.
        legendary("greatsword_of_serpent_hunting", GREATSWORD, null);
    }

    /** The base weapon of a skin, or null for any other item. */
    public static Item baseOf(Item item) {
        // A null item returns null before the registry is asked. Any item whose id skin did not
        // record, every base weapon included, also gives null.
        DeferredHolder<Item, Item> base = item == null ? null : BASES.get(BuiltInRegistries.ITEM.getKey(item));
        // get resolves the holder, so this must only be called once item registration has
        // finished.
        return base == null ? null : base.get();
    }

    private static DeferredHolder<Item, Item> weapon(String name, Supplier<Item> factory) {
        // The name becomes the registry path under er_animations. The factory is not called until
        // NeoForge fires item registration.
        DeferredHolder<Item, Item> holder = ITEMS.register(name, factory);
        WEAPONS.add(holder);
        return holder;
    }

    private static void skin(DeferredHolder<Item, Item> base, WeaponProperty property, Supplier<Item> factory) {
        // The skin id is built from the base holder's id, which exists before the base item does.
        // A base greataxe and a property whose id is x give greataxe_x.
        DeferredHolder<Item, Item> skin = ITEMS.register(base.getId().getPath() + "_" + property.id(), factory);
        SKINS.add(skin);
        // computeIfAbsent creates the base's EnumMap on its first skin. Registering the same
        // property twice for one base would replace the earlier entry here, while the first skin
        // stays in SKINS and BASES.
        SKINS_BY_BASE.computeIfAbsent(base, b -> new EnumMap<>(WeaponProperty.class)).put(property, skin);
        // Keyed by the skin's id rather than its item, because no item has been built yet. baseOf
        // looks up an item's id to reach this map.
        BASES.put(skin.getId(), base);
    }

    private static DeferredHolder<Item, Item> greatsword(String name, Stats stats, WeaponProperty... skins) {
        DeferredHolder<Item, Item> base = weapon(name,
                () -> new PropertyGreatswordItem(TIER, stats.damage(), stats.speed(), new Item.Properties()));
        // Each lambda captures its own loop's property, so every skin item is built with a
        // different fixed property but the same stats as the base.
        for (WeaponProperty property : skins)
            skin(base, property, () -> new SkinnedGreatswordItem(TIER, stats.damage(), stats.speed(),
                    new Item.Properties(), property));
        return base;
    }

    private static void katana(String name, WeaponProperty... skins) {
        DeferredHolder<Item, Item> base = weapon(name,
                () -> new KatanaItem(TIER, SWORD.damage(), SWORD.speed(), new Item.Properties()));
        for (WeaponProperty property : skins)
            skin(base, property, () -> new SkinnedKatanaItem(TIER, SWORD.damage(), SWORD.speed(),
                    new Item.Properties(), property));
    }

    private static DeferredHolder<Item, Item> legendary(String name, Stats stats, UniquePower power) {
        // power may be null, as for greatsword_of_serpent_hunting. LegendaryGreatswordItem
        // receives it unchanged.
        return weapon(name, () -> new LegendaryGreatswordItem(TIER, stats.damage(), stats.speed(),
                new Item.Properties(), power));
    }

    /**
     * Spears are plain items (not swords), so their attributes sit on the item: the spear profile's
     * 7 damage and 1.6 speed.
     */
    private static DeferredHolder<Item, Item> spear(String name) {
        // createAttributes with netherite's bonus 4 and the 2 passed here gives 2 + 4 + 1 = 7
        // damage and -2.4 + 4 = 1.6 speed, matching the profile. Durability is set explicitly from
        // the tier's uses because a plain Item has none.
        return weapon(name, () -> new Item(new Item.Properties().durability(TIER.getUses())
                .attributes(SwordItem.createAttributes(TIER, 2, -2.4f))));
    }
}
