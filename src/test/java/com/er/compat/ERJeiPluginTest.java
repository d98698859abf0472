/*
 * Starts JEI over the mod's items and checks what it shows: the generated crafting recipes for
 * property variants, which retired items are hidden, and which enchanted books are listed.
 */
package com.er.compat;

import static com.er.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.library.startup.JeiStarter;

import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.item.enchantment.EnchantmentInstance;

class ERJeiPluginTest {
    private static boolean listed(JeiStarter jei, ItemStack stack) {
        // ItemStack.matches compares item, count and components, so an enchanted book matches only
        // at the same enchantment level.
        return jei.getAllIngredients(VanillaTypes.ITEM_STACK).stream().anyMatch(s -> ItemStack.matches(s, stack));
    }

    @Test
    void jeiFindsThePluginShowsForgingAndHidesRetiredSkinsAndBooks() throws ReflectiveOperationException {
        item("greataxe");
        JeiStarter jei = new JeiStarter();
        // The crafting list holds untyped entries, so each one is cast to RecipeHolder to read its
        // id.
        var recipes = jei.recipes.get(RecipeTypes.CRAFTING).stream().map(r -> (RecipeHolder<?>) r).toList();
        var bloody = (ShapelessRecipe) recipes.stream().filter(r -> r.id().getPath().equals("jei/property/uchigatana_bloody"))
                .findFirst().orElseThrow().value();
        // The third ingredient accepts a netherite ingot, and the result is the bloody uchigatana.
        assertTrue(bloody.getIngredients().get(2).test(new ItemStack(Items.NETHERITE_INGOT)));
        assertSame(item("uchigatana_bloody"), bloody.getResultItem(null).getItem());
        assertTrue(recipes.stream().noneMatch(r -> r.id().getPath().equals("jei/property/greataxe_bloody")), "refused pair");
        assertFalse(listed(jei, stack("greataxe_raw")), "retired");
        assertTrue(listed(jei, EnchantedBookItem.createForEnchantment(new EnchantmentInstance(enchantment("sharp"), 1))));
        // Only the level-1 book of sharp is listed; the level-2 book is hidden.
        assertFalse(listed(jei, EnchantedBookItem.createForEnchantment(new EnchantmentInstance(enchantment("sharp"), 2))));
    }
}
