// Stand-in for NeoForge's net.neoforged.neoforge.common.crafting.IShapedRecipe: a recipe laid out on
// a grid of a width and height.
package net.neoforged.neoforge.common.crafting;

import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeInput;

public interface IShapedRecipe<T extends RecipeInput> extends Recipe<T> {
    int getWidth();

    int getHeight();
}
