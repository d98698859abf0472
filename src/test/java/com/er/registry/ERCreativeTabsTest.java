package com.er.registry;

import static com.er.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

class ERCreativeTabsTest {
    private static boolean otherMod;

    private static ItemStack book(String id, int level) {
        return EnchantedBookItem.createForEnchantment(new EnchantmentInstance(enchantment(id), level));
    }

    private static long count(List<ItemStack> stacks, ItemStack wanted) {
        return stacks.stream().filter(s -> ItemStack.matches(s, wanted)).count();
    }

    @Test
    void weaponsTabAndBookFiltering() {
        // Another mod lists books in its listener; ours runs last.
        FMLLoader.load().container().getEventBus().addListener(BuildCreativeModeTabContentsEvent.class, event -> {
            if (otherMod) List.of(book("sharp", 1), book("sharp", 3), book("magic", 2))
                    .forEach(b -> event.accept(b, CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS));
        });
        otherMod = true;
        CreativeModeTabs.tryRebuildTabContents(true, RegistryAccess.INTEGRATED);
        otherMod = false;
        List<Item> weapons = ERCreativeTabs.WEAPONS.get().getDisplayItems().stream().map(ItemStack::getItem)
                .filter(i -> !(i instanceof EnchantedBookItem)).toList();
        assertEquals(item("dark_moon_greatsword"), weapons.get(0));
        // The weapons without a roster family come first, bases then skins; the serpent's family follows.
        List<Item> bases = ERItems.ALL_WEAPONS.stream().map(h -> (Item) h.get()).toList();
        assertEquals(bases.subList(0, bases.size() - 1), weapons.subList(0, bases.size() - 1));
        assertEquals(item("greatsword_of_serpent_hunting"), weapons.get(weapons.size() - 1));
        assertTrue(weapons.contains(item("greataxe_sharp")) && weapons.contains(item("uchigatana_bloody")));
        assertFalse(weapons.contains(item("greataxe_raw")), "raw is neither forgeable nor retained");
        // Skins per property in enum order: every sharp skin before any refined one.
        assertTrue(weapons.indexOf(item("brick_hammer_sharp")) < weapons.indexOf(item("greataxe_refined")));
        assertEquals(0, count(ERCreativeTabs.WEAPONS.get().getSearchTabDisplayItems(), book("sharp", 3)));

        CreativeModeTab ingredients = BuiltInRegistries.CREATIVE_MODE_TAB.get(CreativeModeTabs.INGREDIENTS.location());
        for (List<ItemStack> entries : List.of(ingredients.getDisplayItems(), ingredients.getSearchTabDisplayItems())) {
            assertEquals(1, count(entries, book("sharp", 1)), "never doubled");
            assertEquals(0, count(entries, book("sharp", 3)));
            assertEquals(0, count(entries, book("magic", 2)));
            assertEquals(17, entries.stream().filter(s -> s.getItem() instanceof EnchantedBookItem).count());
        }
    }
}
