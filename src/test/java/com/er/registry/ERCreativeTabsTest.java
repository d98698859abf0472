/*
 * Checks the weapons creative tab's order and contents and the filtering of enchanted books that
 * another mod adds to every tab. A listener on the mod container's bus stands in for that mod,
 * gated by the static otherMod flag so only the one rebuild in the test sees its books. The
 * assertions then expect the filter to drop some books from both the weapons tab and the
 * ingredients tab and to keep another from appearing twice.
 */
package com.er.registry;

import static com.er.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.*;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

class ERCreativeTabsTest {
    private static boolean otherMod;

    /**
     * Builds an enchanted book for an enchantment found by short id through the TestGame helper.
     */
    private static ItemStack book(String id, int level) {
        return EnchantedBookItem.createForEnchantment(new EnchantmentInstance(enchantment(id), level));
    }

    /**
     * ItemStack.matches compares item, components and count, so a book only counts when its
     * enchantment and level match too.
     */
    private static long count(List<ItemStack> stacks, ItemStack wanted) {
        return stacks.stream().filter(s -> ItemStack.matches(s, wanted)).count();
    }

    @Test
    void weaponsTabAndBookFiltering() {
        // Another mod lists books in every tab; our filter runs last.
        FMLLoader.load().container().getEventBus().addListener(BuildCreativeModeTabContentsEvent.class, event -> {
            if (otherMod) for (ItemStack b : List.of(book("sharp", 1), book("sharp", 3), book("magic", 2))) event.accept(b, CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
        });
        otherMod = true;
        // Passing true forces the rebuild, so the listener runs with otherMod set.
        CreativeModeTabs.tryRebuildTabContents(true, RegistryAccess.INTEGRATED);
        otherMod = false;
        List<Item> tab = ERCreativeTabs.WEAPONS.get().getDisplayItems().stream().map(ItemStack::getItem).toList();
        // Weapons without a roster family come first, bases then skins by property; the serpent's family follows.
        List<Item> bases = ERItems.ALL_WEAPONS.stream().map(h -> (Item) h.get()).toList();
        // Every base weapon except the last appears in registry order at the start of the tab.
        assertEquals(bases.subList(0, bases.size() - 1), tab.subList(0, bases.size() - 1));
        // The serpent-hunting greatsword sits second to last, inside its family after the other
        // weapons.
        assertSame(item("greatsword_of_serpent_hunting"), tab.get(tab.size() - 2));
        assertTrue(tab.indexOf(item("brick_hammer_sharp")) < tab.indexOf(item("greataxe_refined")) && tab.contains(item("uchigatana_bloody")));
        assertFalse(tab.contains(item("greataxe_raw")), "raw is neither forgeable nor retained");
        for (CreativeModeTab t : List.of(ERCreativeTabs.WEAPONS.get(), BuiltInRegistries.CREATIVE_MODE_TAB.get(CreativeModeTabs.INGREDIENTS.location()))) {
            // Sharp at level 3 must be gone from both search lists and magic at level 2 from both
            // display lists.
            assertEquals(0, count(t.getSearchTabDisplayItems(), book("sharp", 3)) + count(t.getDisplayItems(), book("magic", 2)));
        }
        var ingredients = BuiltInRegistries.CREATIVE_MODE_TAB.get(CreativeModeTabs.INGREDIENTS.location()).getSearchTabDisplayItems();
        assertEquals(1, count(ingredients, book("sharp", 1)), "never doubled");
        assertEquals(17, ingredients.stream().filter(s -> s.getItem() instanceof EnchantedBookItem).count());
    }
}
