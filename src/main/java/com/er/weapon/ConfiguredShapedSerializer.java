/*
 * Reads and writes recipes exactly as vanilla shaped crafting does, wrapping each decoded
 * ShapedRecipe in Configured and unwrapping it to encode. Configured forwards matching, size,
 * ingredients, group, category and notification to the wrapped recipe. Both the crafted stack and
 * the displayed result pass through ElementalRoster.resolveAcquisitionStack. getSerializer returns
 * this mod's registered serializer, so recipes encode back through the same codecs.
 */
package com.er.weapon;

import com.er.registry.ERRecipes;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.crafting.IShapedRecipe;

/**
 * Shaped crafting in the vanilla JSON shape whose result follows the weapon lineup: a result the
 * elemental roster has retired is crafted as its replacement. Reading and writing is vanilla's.
 */
public class ConfiguredShapedSerializer implements RecipeSerializer<ConfiguredShapedSerializer.Configured> {

    /**
     * Maps the vanilla shaped codec both ways, so the JSON format is unchanged.
     */
    private static final MapCodec<Configured> CODEC =
            RecipeSerializer.SHAPED_RECIPE.codec().xmap(Configured::new, Configured::shaped);
    /**
     * Same wrapping for network sync, so clients decode the recipe with the vanilla layout.
     */
    private static final StreamCodec<RegistryFriendlyByteBuf, Configured> STREAM_CODEC =
            RecipeSerializer.SHAPED_RECIPE.streamCodec().map(Configured::new, Configured::shaped);

    @Override
    public MapCodec<Configured> codec() {
        return CODEC;
    }

    @Override
    public StreamCodec<RegistryFriendlyByteBuf, Configured> streamCodec() {
        return STREAM_CODEC;
    }

    /** A vanilla shaped recipe whose results pass through the elemental roster. */
    public record Configured(ShapedRecipe shaped) implements CraftingRecipe, IShapedRecipe<CraftingInput> {

        @Override
        public boolean matches(CraftingInput input, Level level) {
            return shaped.matches(input, level);
        }

        @Override
        public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
            // The actual crafted stack is resolved after vanilla assembles it from the grid.
            return ElementalRoster.resolveAcquisitionStack(shaped.assemble(input, registries));
        }

        @Override
        public ItemStack getResultItem(HolderLookup.Provider registries) {
            // The preview result is resolved the same way, so the recipe book shows the same item
            // that crafting gives.
            return ElementalRoster.resolveAcquisitionStack(shaped.getResultItem(registries));
        }

        @Override
        public boolean canCraftInDimensions(int width, int height) {
            return shaped.canCraftInDimensions(width, height);
        }

        @Override
        public NonNullList<Ingredient> getIngredients() {
            return shaped.getIngredients();
        }

        @Override
        public int getWidth() {
            return shaped.getWidth();
        }

        @Override
        public int getHeight() {
            return shaped.getHeight();
        }

        @Override
        public boolean isIncomplete() {
            return shaped.isIncomplete();
        }

        @Override
        public String getGroup() {
            return shaped.getGroup();
        }

        @Override
        public CraftingBookCategory category() {
            return shaped.category();
        }

        @Override
        public boolean showNotification() {
            return shaped.showNotification();
        }

        @Override
        public RecipeSerializer<?> getSerializer() {
            // Points back to this serializer's registration rather than vanilla's shaped one, so
            // encoding goes through the wrapping codecs.
            return ERRecipes.CONFIGURED_SHAPED.get();
        }
    }
}
