/*
 * Adds preview crafting recipes to JEI and hides some items from its ingredient list. For each
 * weapon in ERItems.ALL_WEAPONS that is a PropertyWeapon with no fixed property, it builds one
 * shapeless display recipe per forgeable or elemental property. Each recipe's output comes from
 * PropertyCraftingRecipe.preview, and the recipes are handed only to JEI's crafting category. Once
 * JEI's runtime is available, retired skinned weapons and hidden enchantment books are removed
 * from the ingredient list.
 */
package com.er.compat;

import com.er.registry.ERCreativeTabs;
import com.er.registry.ERItems;
import com.er.weapon.ElementalRoster;
import com.er.weapon.PropertyCraftingRecipe;
import com.er.weapon.PropertyWeapon;
import com.er.weapon.WeaponProperty;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.runtime.IIngredientManager;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.neoforged.neoforge.registries.DeferredHolder;

@JeiPlugin
public final class ERJeiPlugin implements IModPlugin {
    private static final ResourceLocation UID =
            ResourceLocation.fromNamespaceAndPath("er_animations", "jei_plugin");

    @Override
    public ResourceLocation getPluginUid() {
        return UID;
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        List<RecipeHolder<CraftingRecipe>> display = new ArrayList<>();
        for (DeferredHolder<Item, Item> baseObj : ERItems.ALL_WEAPONS) {
            Item base = baseObj.get();
            // Items that are not property weapons, and weapons whose property is fixed, get no
            // preview entries.
            if (!(base instanceof PropertyWeapon weapon) || weapon.fixedProperty() != null) continue;
            for (WeaponProperty property : WeaponProperty.values()) {
                // A property is shown if it is either forgeable or elemental, so an elemental
                // property that is not forgeable still gets a recipe.
                if (!property.availableForForging() && !property.elemental()) continue;
                ItemStack result = PropertyCraftingRecipe.preview(base, property);
                // An empty preview means this weapon and property don't combine, so no recipe is
                // built.
                if (result.isEmpty()) continue;
                NonNullList<Ingredient> ingredients = NonNullList.create();
                ingredients.add(Ingredient.of(base));
                ingredients.add(Ingredient.of(property.reagent()));
                // Elemental properties need a netherite ingot as a third ingredient.
                if (property.elemental()) ingredients.add(Ingredient.of(Items.NETHERITE_INGOT));
                // For example, a base with path "longsword" and a property with id "fire" gives
                // er_animations:jei/property/longsword_fire.
                ResourceLocation id = ResourceLocation.fromNamespaceAndPath(
                        "er_animations", "jei/property/" + itemPath(base) + "_" + property.id());
                display.add(new RecipeHolder<>(id, new ShapelessRecipe(
                        "", CraftingBookCategory.EQUIPMENT, result, ingredients)));
            }
        }
        registration.addRecipes(RecipeTypes.CRAFTING, display);
    }

    @Override
    public void onRuntimeAvailable(IJeiRuntime runtime) {
        // Copied into an ArrayList because toList() returns an unmodifiable list, and the
        // enchantment books are appended below.
        List<ItemStack> hidden = new ArrayList<>(ERItems.SKINNED_WEAPONS.stream()
                .map(skin -> skin.get())
                .filter(ElementalRoster::isRetired)
                .map(ItemStack::new)
                .toList());
        IIngredientManager ingredients = runtime.getIngredientManager();
        ingredients.getAllIngredients(VanillaTypes.ITEM_STACK).stream()
                .filter(ERCreativeTabs::hiddenEnchantmentBook)
                .forEach(hidden::add);
        // The removal call is skipped when there is nothing to hide.
        if (!hidden.isEmpty()) ingredients.removeIngredientsAtRuntime(VanillaTypes.ITEM_STACK, hidden);
    }

    private static String itemPath(Item item) {
        ResourceLocation key = BuiltInRegistries.ITEM.getKey(item);
        // An unregistered item has no key, so the recipe id falls back to "unknown".
        return key == null ? "unknown" : key.getPath();
    }
}
