// Stand-in for Minecraft's net.minecraft.world.item.crafting.CustomRecipe: a special crafting recipe
// whose matching and result are code, not data.
package net.minecraft.world.item.crafting;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;

public abstract class CustomRecipe implements CraftingRecipe {
    private final CraftingBookCategory category;

    protected CustomRecipe(CraftingBookCategory category) {
        this.category = category;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return ItemStack.EMPTY;
    }

    @Override
    public CraftingBookCategory category() {
        return category;
    }
}
