// Stand-in for Minecraft's net.minecraft.world.item.crafting.RecipeType: the kind of a recipe,
// compared by identity.
package net.minecraft.world.item.crafting;

public interface RecipeType<T extends Recipe<?>> {
    /**
     * Unlike the real types, these are not put in the recipe type registry.
     */
    RecipeType<CraftingRecipe> CRAFTING = simple("crafting");
    RecipeType<SmithingRecipe> SMITHING = simple("smithing");

    static <T extends Recipe<?>> RecipeType<T> simple(String name) {
        return new RecipeType<>() {
            @Override
            public String toString() {
                return name;
            }
        };
    }
}
