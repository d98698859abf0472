/*
 * Builds the mod's weapons creative tab and filters enchanted books in every creative tab. The tab
 * lists weapons grouped by roster family, follows each family with its visible skinned variants
 * and ends with the shields. A lowest-priority listener removes books that store an ordinary
 * weapon property above level one and adds level-one books for those properties to the ingredients
 * tab. register must receive the mod event bus, or neither the tab nor the listener exists.
 */
package com.er.registry;

import com.er.weapon.ElementalRoster;
import com.er.weapon.WeaponEnhancements;
import com.er.weapon.WeaponProperty;
import com.er.weapon.WeaponRoster;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ERCreativeTabs {
    private ERCreativeTabs() {}

    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "er_animations");

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> WEAPONS = TABS.register(
            "weapons",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.er_animations.weapons"))
                    .icon(() -> new ItemStack(ERItems.DARK_MOON_GREATSWORD.get()))
                    .displayItems((params, output) -> {
                        // The linked map keeps families in the order they first appear in
                        // ALL_WEAPONS; weapons without a roster definition share the empty-string
                        // family. If ALL_WEAPONS is A (sword), B (axe), C (sword), the tab shows
                        // A, C and their skins before B.
                        Map<String, List<DeferredHolder<Item, Item>>> groups = new LinkedHashMap<>();
                        for (DeferredHolder<Item, Item> weapon : ERItems.ALL_WEAPONS) {
                            WeaponRoster.Definition definition = WeaponRoster.get(weapon.get());
                            String family = definition == null ? "" : definition.family();
                            groups.computeIfAbsent(family, ignored -> new ArrayList<>()).add(weapon);
                        }
                        for (List<DeferredHolder<Item, Item>> ordered : groups.values()) {
                            for (DeferredHolder<Item, Item> weapon : ordered) output.accept(weapon.get());
                            // Property is the outer loop, so within a family every weapon's skin
                            // for the first property comes before any skin for the second
                            // property.
                            for (WeaponProperty property : WeaponProperty.values()) for (DeferredHolder<Item, Item> weapon : ordered) {
                                Map<WeaponProperty, DeferredHolder<Item, Item>> skins = ERItems.SKINNED.get(weapon);
                                DeferredHolder<Item, Item> skin = skins == null ? null : skins.get(property);
                                // A skin is shown only if it is not retired and either its
                                // property can still be forged or the skin itself is marked
                                // retained.
                                if (skin != null && !ElementalRoster.isRetired(skin.get())
                                        && (property.availableForForging()
                                        || ElementalRoster.isRetained(skin.get()))) output.accept(skin.get());
                            }
                        }
                        // Shields are added after every weapon family, so they always close the
                        // tab.
                        ERItems.SHIELDS.forEach(shield -> output.accept(shield.get()));
                    }).build());

    public static void register(IEventBus modBus) {
        TABS.register(modBus);
        // Lowest priority so entries added by other listeners are filtered too.
        modBus.addListener(EventPriority.LOWEST, ERCreativeTabs::filterEnchantmentBooks);
    }

    /**
     * Whether the stack is an enchanted book storing an ordinary weapon property above level one.
     */
    public static boolean hiddenEnchantmentBook(ItemStack stack) {
        // Only enchanted books qualify, and a book without stored enchantments falls back to the
        // empty set and returns false.
        if (!stack.is(Items.ENCHANTED_BOOK)) return false;
        ItemEnchantments stored = stack.getOrDefault(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY);
        for (Object2IntMap.Entry<Holder<Enchantment>> entry : stored.entrySet()) {
            // Level-one entries never hide a book, which lets the ingredients tab keep its
            // level-one property books.
            if (entry.getIntValue() <= 1) continue;
            // A holder with no registry key yields null and is not treated as a weapon property.
            ResourceLocation id = entry.getKey().unwrapKey().map(ResourceKey::location).orElse(null);
            WeaponProperty property = id != null && id.getNamespace().equals("er_animations")
                    ? WeaponProperty.byId(id.getPath()) : null;
            // The method returns on the first qualifying entry, so one high-level ordinary
            // property hides the whole book, even if it stores other enchantments.
            if (property != null && WeaponEnhancements.ordinary(property)) return true;
        }
        return false;
    }

    /** Removes hidden books from every tab and adds level-one ordinary property books to the ingredients tab. */
    private static void filterEnchantmentBooks(BuildCreativeModeTabContentsEvent event) {
        // Matches are gathered into a list first so removal does not change the entries while the
        // stream is still reading them.
        List<ItemStack> hidden = Stream.concat(event.getParentEntries().stream(),
                        event.getSearchEntries().stream())
                .filter(ERCreativeTabs::hiddenEnchantmentBook).toList();
        hidden.forEach(book -> event.remove(book, CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS));

        // Only the ingredients tab receives the level-one books; the removal above applies to
        // every tab.
        if (!event.getTabKey().equals(CreativeModeTabs.INGREDIENTS)) return;
        HolderLookup.RegistryLookup<Enchantment> enchantments =
                event.getParameters().holders().lookupOrThrow(Registries.ENCHANTMENT);
        for (WeaponProperty property : WeaponProperty.values()) {
            if (!WeaponEnhancements.ordinary(property)) continue;
            ResourceKey<Enchantment> key = ResourceKey.create(Registries.ENCHANTMENT,
                    ResourceLocation.fromNamespaceAndPath("er_animations", property.id()));
            // A property without a matching enchantment in the loaded registry gets no book.
            enchantments.get(key).ifPresent(enchantment -> {
                ItemStack book = EnchantedBookItem.createForEnchantment(new EnchantmentInstance(enchantment, 1));
                // Parent and search entries are checked separately, so a book already present in
                // one view is added only to the other, and a book present in both is not added
                // again.
                if (!event.getParentEntries().contains(book))
                    event.accept(book, CreativeModeTab.TabVisibility.PARENT_TAB_ONLY);
                if (!event.getSearchEntries().contains(book))
                    event.accept(book, CreativeModeTab.TabVisibility.SEARCH_TAB_ONLY);
            });
        }
    }
}
