package com.er.compat;

import static com.er.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.library.startup.JeiStarter;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.item.enchantment.EnchantmentInstance;

class ERJeiPluginTest {
    @Test
    void jeiFindsThePluginShowsForgingAndHidesRetiredSkinsAndBooks() throws ReflectiveOperationException {
        item("greataxe");
        JeiStarter jei = new JeiStarter();
        List<?> crafting = jei.recipes.get(RecipeTypes.CRAFTING);
        RecipeHolder<?> bloody = crafting.stream().map(r -> (RecipeHolder<?>) r).filter(r -> r.id().equals(
                ResourceLocation.fromNamespaceAndPath("er_animations", "jei/property/uchigatana_bloody"))).findFirst().orElseThrow();
        ShapelessRecipe recipe = (ShapelessRecipe) bloody.value();
        assertEquals(3, recipe.getIngredients().size());
        assertTrue(recipe.getIngredients().get(2).test(new ItemStack(Items.NETHERITE_INGOT)));
        assertSame(item("uchigatana_bloody"), recipe.getResultItem(null).getItem());
        // Pairs the roster refuses are not shown.
        assertTrue(crafting.stream().noneMatch(r -> ((RecipeHolder<?>) r).id().getPath().equals("jei/property/greataxe_bloody")));

        List<ItemStack> listed = List.copyOf(jei.getAllIngredients(VanillaTypes.ITEM_STACK));
        assertTrue(listed.stream().noneMatch(s -> s.is(item("greataxe_raw"))), "retired");
        ItemStack sharp1 = EnchantedBookItem.createForEnchantment(new EnchantmentInstance(enchantment("sharp"), 1));
        ItemStack sharp2 = EnchantedBookItem.createForEnchantment(new EnchantmentInstance(enchantment("sharp"), 2));
        assertTrue(listed.stream().anyMatch(s -> ItemStack.matches(s, sharp1)));
        assertTrue(listed.stream().noneMatch(s -> ItemStack.matches(s, sharp2)));
    }
}
