package com.er.weapon;

import static com.er.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmithingRecipeInput;
import net.neoforged.fml.loading.FMLLoader;

class PropertyForgingTest {
    private static MinecraftServer server;

    private static <I extends RecipeInput, T extends Recipe<I>> Optional<ItemStack> craft(RecipeType<T> type, I input) {
        return server.getRecipeManager().getRecipeFor(type, input, server.overworld())
                .map(holder -> holder.value().assemble(input, server.registryAccess()));
    }

    private static Optional<ItemStack> grid(ItemStack... items) {
        return craft(RecipeType.CRAFTING, CraftingInput.of(items.length, 1, List.of(items)));
    }

    @Test
    void forgingInGridSmithingTableAndShapedRecipe() {
        server = FMLLoader.startServer("Forger");
        ItemStack bloody = grid(stack("uchigatana"), new ItemStack(Items.NETHER_WART), new ItemStack(Items.NETHERITE_INGOT)).orElseThrow();
        assertSame(item("uchigatana_bloody"), bloody.getItem());
        ItemStack sharp = grid(new ItemStack(Items.GOLD_INGOT), stack("greataxe")).orElseThrow();
        assertSame(item("greataxe"), sharp.getItem());
        assertEquals(WeaponProperty.SHARP, WeaponProperties.get(sharp));

        ItemStack smithed = craft(RecipeType.SMITHING, new SmithingRecipeInput(new ItemStack(Items.NETHERITE_UPGRADE_SMITHING_TEMPLATE),
                stack("greataxe"), new ItemStack(Items.GOLD_INGOT))).orElseThrow();
        assertEquals(WeaponProperty.SHARP, WeaponProperties.get(smithed));

        ItemStack i = new ItemStack(Items.IRON_INGOT), s = new ItemStack(Items.STICK), e = ItemStack.EMPTY;
        ItemStack shaped = craft(RecipeType.CRAFTING, CraftingInput.of(3, 3, List.of(i, i, i, i, s, e, e, s, e))).orElseThrow();
        assertSame(item("greataxe"), shaped.getItem());
        FMLLoader.stopServer(server);
    }

    @Test
    void refusedPairsGiveNothing() {
        server = FMLLoader.startServer("Forger");
        // The roster permits no bloody greataxe.
        assertTrue(grid(stack("greataxe"), new ItemStack(Items.NETHER_WART), new ItemStack(Items.NETHERITE_INGOT)).isEmpty());
        // An elemental reagent without its netherite, a non-weapon, a fixed elemental skin.
        assertTrue(grid(stack("uchigatana"), new ItemStack(Items.NETHER_WART)).isEmpty());
        assertTrue(grid(new ItemStack(Items.IRON_SWORD), new ItemStack(Items.GOLD_INGOT)).isEmpty());
        assertTrue(grid(stack("uchigatana_bloody"), new ItemStack(Items.GOLD_INGOT)).isEmpty());
        assertTrue(craft(RecipeType.SMITHING, new SmithingRecipeInput(new ItemStack(Items.NETHERITE_UPGRADE_SMITHING_TEMPLATE),
                stack("greataxe"), new ItemStack(Items.STICK))).isEmpty());
        FMLLoader.stopServer(server);
    }
}
