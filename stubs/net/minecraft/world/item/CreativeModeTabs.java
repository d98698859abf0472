// Stand-in for Minecraft's net.minecraft.world.item.CreativeModeTabs: the vanilla tab the mod names
// (ingredients, listing the vanilla ingredient items here), registered when the registries boot;
// tryRebuildTabContents builds every registered tab.
package net.minecraft.world.item;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> INGREDIENTS =
            ResourceKey.create(Registries.CREATIVE_MODE_TAB, ResourceLocation.withDefaultNamespace("ingredients"));

    static {
        Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, INGREDIENTS.location(), CreativeModeTab.builder()
                .title(Component.translatable("itemGroup.ingredients"))
                .icon(() -> new ItemStack(Items.IRON_INGOT))
                .displayItems((parameters, output) -> {
                    for (Item item : new Item[] {Items.STICK, Items.DIAMOND, Items.IRON_INGOT, Items.GOLD_INGOT,
                            Items.NETHERITE_INGOT, Items.NETHER_STAR, Items.AMETHYST_SHARD, Items.BLAZE_POWDER,
                            Items.LAPIS_LAZULI, Items.RABBIT_FOOT, Items.FIRE_CHARGE}) {
                        output.accept(item);
                    }
                }).build());
    }

    private CreativeModeTabs() {}

    /** Builds the contents of every registered tab. */
    public static void tryRebuildTabContents(boolean hasPermissions, HolderLookup.Provider holders) {
        // Rebuilds on every call; Minecraft's version also takes the enabled feature flags, skips
        // the rebuild when the parameters are unchanged and returns whether it rebuilt.
        CreativeModeTab.ItemDisplayParameters parameters = new CreativeModeTab.ItemDisplayParameters(hasPermissions, holders);
        BuiltInRegistries.CREATIVE_MODE_TAB.forEach(tab -> tab.buildContents(parameters));
    }
}
