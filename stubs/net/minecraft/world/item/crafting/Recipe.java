// Stand-in for Minecraft's net.minecraft.world.item.crafting.Recipe: matches an input and assembles
// the result.
package net.minecraft.world.item.crafting;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface Recipe<T extends RecipeInput> {
    boolean matches(T input, Level level);

    ItemStack assemble(T input, HolderLookup.Provider registries);

    boolean canCraftInDimensions(int width, int height);

    ItemStack getResultItem(HolderLookup.Provider registries);

    default NonNullList<Ingredient> getIngredients() {
        return NonNullList.create();
    }

    default boolean showNotification() {
        return true;
    }

    default String getGroup() {
        return "";
    }

    default boolean isIncomplete() {
        // A recipe with no ingredients at all gives false here; the real default counts an empty
        // list as incomplete.
        return getIngredients().stream().anyMatch(Ingredient::isEmpty);
    }

    RecipeSerializer<?> getSerializer();

    RecipeType<?> getType();
}
