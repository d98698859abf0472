// Stand-in for Minecraft's net.minecraft.world.item.Items: the vanilla items the mod names,
// registered under minecraft: ids in BuiltInRegistries.ITEM when the registries boot.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item STICK = register("stick", new Item(new Item.Properties()));
    public static final Item IRON_INGOT = register("iron_ingot", new Item(new Item.Properties()));
    public static final Item GOLD_INGOT = register("gold_ingot", new Item(new Item.Properties()));
    /**
     * Plain properties; Minecraft's netherite ingot is fire resistant.
     */
    public static final Item NETHERITE_INGOT = register("netherite_ingot", new Item(new Item.Properties()));
    public static final Item NETHERITE_UPGRADE_SMITHING_TEMPLATE =
            register("netherite_upgrade_smithing_template", new Item(new Item.Properties()));
    public static final Item DIAMOND = register("diamond", new Item(new Item.Properties()));
    public static final Item NETHER_STAR = register("nether_star", new Item(new Item.Properties()));
    public static final Item AMETHYST_SHARD = register("amethyst_shard", new Item(new Item.Properties()));
    public static final Item RABBIT_FOOT = register("rabbit_foot", new Item(new Item.Properties()));
    public static final Item ROTTEN_FLESH = register("rotten_flesh", new Item(new Item.Properties()));
    public static final Item BLAZE_POWDER = register("blaze_powder", new Item(new Item.Properties()));
    public static final Item LAPIS_LAZULI = register("lapis_lazuli", new Item(new Item.Properties()));
    public static final Item FIRE_CHARGE = register("fire_charge", new Item(new Item.Properties()));
    public static final Item OBSIDIAN = register("obsidian", new BlockItem(new Item.Properties()));
    public static final Item BLUE_ICE = register("blue_ice", new BlockItem(new Item.Properties()));
    public static final Item VINE = register("vine", new BlockItem(new Item.Properties()));
    public static final Item LIGHTNING_ROD = register("lightning_rod", new BlockItem(new Item.Properties()));
    public static final Item SPORE_BLOSSOM = register("spore_blossom", new BlockItem(new Item.Properties()));
    public static final Item NETHER_WART = register("nether_wart", new BlockItem(new Item.Properties()));
    public static final Item WITHER_SKELETON_SKULL =
            register("wither_skeleton_skull", new BlockItem(new Item.Properties()));
    public static final Item ENCHANTED_BOOK =
            register("enchanted_book", new EnchantedBookItem(new Item.Properties().stacksTo(1)));
    public static final Item IRON_SWORD =
            register("iron_sword", new SwordItem(Tiers.IRON, new Item.Properties().attributes(
                    SwordItem.createAttributes(Tiers.IRON, 3, -2.4F))));

    private Items() {}

    private static Item register(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), item);
    }
}
