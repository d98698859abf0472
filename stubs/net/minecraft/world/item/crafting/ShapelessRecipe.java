// Stand-in for Minecraft's net.minecraft.world.item.crafting.ShapelessRecipe: ingredients in any
// arrangement, each used once; its serializer reads vanilla's JSON (ingredients, result, category).
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * getGroup is not overridden, so it returns "" whatever group was read; the real class returns
 * that group.
 */
public class ShapelessRecipe implements CraftingRecipe {
    final String group;
    final CraftingBookCategory category;
    final ItemStack result;
    final NonNullList<Ingredient> ingredients;

    public ShapelessRecipe(String group, CraftingBookCategory category, ItemStack result,
                           NonNullList<Ingredient> ingredients) {
        this.group = group;
        this.category = category;
        this.result = result;
        this.ingredients = ingredients;
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        if (input.ingredientCount() != ingredients.size()) return false;
        List<Ingredient> left = new ArrayList<>(ingredients);
        for (ItemStack stack : input.items()) {
            if (stack.isEmpty()) continue;
            int match = -1;
            // Each stack takes the first remaining ingredient that accepts it, never revisited:
            // ingredients [stick or oak planks, stick] with a stick then oak planks fail, as the
            // stick uses the first; the real recipe finds a full assignment and matches.
            for (int i = 0; i < left.size() && match < 0; i++) {
                if (left.get(i).test(stack)) match = i;
            }
            if (match < 0) return false;
            left.remove(match);
        }
        return left.isEmpty();
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        return result.copy();
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return result;
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return width * height >= ingredients.size();
    }

    @Override
    public NonNullList<Ingredient> getIngredients() {
        return ingredients;
    }

    @Override
    public CraftingBookCategory category() {
        return category;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return RecipeSerializer.SHAPELESS_RECIPE;
    }

    public static class Serializer implements RecipeSerializer<ShapelessRecipe> {
        private static final MapCodec<ShapelessRecipe> CODEC = new MapCodec<>() {
            @Override
            public ShapelessRecipe decode(JsonObject json) {
                NonNullList<Ingredient> ingredients = NonNullList.create();
                // An empty ingredient list is accepted here; the real codec rejects a shapeless
                // recipe with no ingredients.
                json.getAsJsonArray("ingredients").forEach(e -> ingredients.add(Ingredient.CODEC.decode(e)));
                JsonObject result = json.getAsJsonObject("result");
                return new ShapelessRecipe(json.has("group") ? json.get("group").getAsString() : "",
                        json.has("category") ? CraftingBookCategory.CODEC.decode(json.get("category"))
                                : CraftingBookCategory.MISC,
                        new ItemStack(Ingredient.itemById(result.get("id").getAsString()),
                                result.has("count") ? result.get("count").getAsInt() : 1), ingredients);
            }

            @Override
            public void encode(ShapelessRecipe recipe, JsonObject json) {
                json.addProperty("group", recipe.group);
                json.add("category", CraftingBookCategory.CODEC.encode(recipe.category));
                JsonArray ingredients = new JsonArray();
                recipe.ingredients.forEach(i -> ingredients.add(Ingredient.CODEC.encode(i)));
                json.add("ingredients", ingredients);
                JsonObject result = new JsonObject();
                result.addProperty("id", BuiltInRegistries.ITEM.getKey(recipe.result.getItem()).toString());
                result.addProperty("count", recipe.result.getCount());
                json.add("result", result);
            }
        };

        private static final StreamCodec<RegistryFriendlyByteBuf, ShapelessRecipe> STREAM_CODEC = StreamCodec.of(
                (buffer, recipe) -> ByteBufCodecs.STRING_UTF8.encode(buffer, CODEC.codec().encode(recipe).toString()),
                buffer -> CODEC.decode(JsonParser.parseString(ByteBufCodecs.STRING_UTF8.decode(buffer)).getAsJsonObject()));

        @Override
        public MapCodec<ShapelessRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, ShapelessRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
