/*
 * Checks that crafting turns a weapon plus reagents into a property variant and that a plain
 * recipe still builds the base weapon. A shapeless one-row grid of a weapon, a reagent and
 * sometimes netherite gives either a separate named item or the same weapon carrying a
 * WeaponProperty. A netherite smithing upgrade with a reagent as its addition grants the same
 * property. Every case goes through craft, which returns the assembled result of the first
 * matching recipe or ItemStack.EMPTY, and the refusal test relies on that empty result.
 */
package com.er.weapon;

import static com.er.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.*;
import net.neoforged.fml.loading.FMLLoader;

class PropertyForgingTest {
    /**
     * Each call asks FMLLoader.startServer for a server and looks the recipe up in its overworld.
     * When no recipe of the given type matches, the Optional is empty and ItemStack.EMPTY comes
     * back.
     */
    private static <I extends RecipeInput, T extends Recipe<I>> ItemStack craft(RecipeType<T> type, I input) {
        var server = FMLLoader.startServer("Forger");
        return server.getRecipeManager().getRecipeFor(type, input, server.overworld())
                .map(holder -> holder.value().assemble(input, server.registryAccess())).orElse(ItemStack.EMPTY);
    }

    /**
     * Lays the arguments out as a single row of width items.length. An Item becomes a one-count
     * stack; any other argument must be a String id for TestGame.stack, or the cast throws a
     * ClassCastException.
     */
    private static ItemStack grid(Object... items) {
        return craft(RecipeType.CRAFTING, CraftingInput.of(items.length, 1, List.of(items).stream()
                .map(i -> i instanceof Item item ? new ItemStack(item) : stack((String) i)).toList()));
    }

    @Test
    void forgingInGridSmithingTableAndShapedRecipe() {
        // Uchigatana, nether wart and netherite make a distinct bloody item, so the result is
        // compared by item identity, not by property.
        assertSame(item("uchigatana_bloody"), grid("uchigatana", Items.NETHER_WART, Items.NETHERITE_INGOT).getItem());
        // The reagent may come before the weapon: gold ingot then greataxe still yields a SHARP
        // greataxe.
        ItemStack sharp = grid(Items.GOLD_INGOT, "greataxe");
        assertEquals(WeaponProperty.SHARP, WeaponProperties.get(sharp));
        ItemStack smithed = craft(RecipeType.SMITHING, new SmithingRecipeInput(
                new ItemStack(Items.NETHERITE_UPGRADE_SMITHING_TEMPLATE), stack("greataxe"), new ItemStack(Items.GOLD_INGOT)));
        assertEquals(WeaponProperty.SHARP, WeaponProperties.get(smithed));
        // The rows read iron, iron, iron / iron, stick, empty / empty, stick, empty. The shaped
        // greataxe recipe must still work alongside the property recipes.
        ItemStack i = new ItemStack(Items.IRON_INGOT), s = new ItemStack(Items.STICK), e = ItemStack.EMPTY;
        assertSame(item("greataxe"), craft(RecipeType.CRAFTING, CraftingInput.of(3, 3, List.of(i, i, i, i, s, e, e, s, e))).getItem());
    }

    @Test
    void refusedPairsGiveNothing() {
        // The roster permits no bloody greataxe; a reagent without its netherite; a non-weapon; a fixed elemental skin.
        assertTrue(grid("greataxe", Items.NETHER_WART, Items.NETHERITE_INGOT).isEmpty());
        assertTrue(grid("uchigatana", Items.NETHER_WART).isEmpty());
        assertTrue(grid(Items.IRON_SWORD, Items.GOLD_INGOT).isEmpty());
        assertTrue(grid("uchigatana_bloody", Items.GOLD_INGOT).isEmpty());
    }
}
