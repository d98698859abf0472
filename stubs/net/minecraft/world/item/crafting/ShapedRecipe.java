// Stand-in for Minecraft's net.minecraft.world.item.crafting.ShapedRecipe: a shaped crafting recipe;
// its serializer reads vanilla's JSON (category, pattern, key, result {id, count}, group,
// show_notification).
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.crafting.IShapedRecipe;

public class ShapedRecipe implements CraftingRecipe, IShapedRecipe<CraftingInput> {
    final ShapedRecipePattern pattern;
    final ItemStack result;
    final String group;
    final CraftingBookCategory category;
    final boolean showNotification;

    public ShapedRecipe(String group, CraftingBookCategory category, ShapedRecipePattern pattern, ItemStack result,
                        boolean showNotification) {
        this.group = group;
        this.category = category;
        this.pattern = pattern;
        this.result = result;
        this.showNotification = showNotification;
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        return pattern.matches(input);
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
        return width >= pattern.width() && height >= pattern.height();
    }

    @Override
    public NonNullList<Ingredient> getIngredients() {
        return pattern.ingredients();
    }

    @Override
    public int getWidth() {
        return pattern.width();
    }

    @Override
    public int getHeight() {
        return pattern.height();
    }

    @Override
    public boolean isIncomplete() {
        // True here when every ingredient is empty, or there are none; the real method is true for
        // no ingredients or for a non-empty ingredient with no items, so it calls an all-blank
        // pattern complete.
        return pattern.ingredients().stream().allMatch(Ingredient::isEmpty);
    }

    @Override
    public String getGroup() {
        return group;
    }

    @Override
    public CraftingBookCategory category() {
        return category;
    }

    @Override
    public boolean showNotification() {
        return showNotification;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return RecipeSerializer.SHAPED_RECIPE;
    }

    public static class Serializer implements RecipeSerializer<ShapedRecipe> {
        private static final MapCodec<ShapedRecipe> CODEC = new MapCodec<>() {
            @Override
            public ShapedRecipe decode(JsonObject json) {
                Map<Character, Ingredient> key = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("key").entrySet()) {
                    // Keys are cut to their first character; the real codec rejects a key that is
                    // not exactly one character, or is a space.
                    key.put(entry.getKey().charAt(0), Ingredient.CODEC.decode(entry.getValue()));
                }
                List<String> rows = new ArrayList<>();
                json.getAsJsonArray("pattern").forEach(row -> rows.add(row.getAsString()));
                JsonObject result = json.getAsJsonObject("result");
                // Reads only id and count; a "components" entry, which the real codec applies to
                // the result stack, is ignored.
                ItemStack stack = new ItemStack(Ingredient.itemById(result.get("id").getAsString()),
                        result.has("count") ? result.get("count").getAsInt() : 1);
                return new ShapedRecipe(json.has("group") ? json.get("group").getAsString() : "",
                        json.has("category") ? CraftingBookCategory.CODEC.decode(json.get("category"))
                                : CraftingBookCategory.MISC,
                        ShapedRecipePattern.of(key, rows), stack,
                        !json.has("show_notification") || json.get("show_notification").getAsBoolean());
            }

            @Override
            public void encode(ShapedRecipe recipe, JsonObject json) {
                json.addProperty("group", recipe.group);
                json.add("category", CraftingBookCategory.CODEC.encode(recipe.category));
                JsonObject key = new JsonObject();
                recipe.pattern.key().forEach((symbol, ingredient) ->
                        key.add(String.valueOf(symbol), Ingredient.CODEC.encode(ingredient)));
                json.add("key", key);
                JsonArray rows = new JsonArray();
                recipe.pattern.pattern().forEach(rows::add);
                json.add("pattern", rows);
                JsonObject result = new JsonObject();
                result.addProperty("id", BuiltInRegistries.ITEM.getKey(recipe.result.getItem()).toString());
                result.addProperty("count", recipe.result.getCount());
                json.add("result", result);
                json.addProperty("show_notification", recipe.showNotification);
            }
        };

        /**
         * Sends the recipe as JSON text; the real codec writes each field in binary form.
         */
        private static final StreamCodec<RegistryFriendlyByteBuf, ShapedRecipe> STREAM_CODEC = StreamCodec.of(
                (buffer, recipe) -> ByteBufCodecs.STRING_UTF8.encode(buffer, CODEC.codec().encode(recipe).toString()),
                buffer -> CODEC.decode(com.google.gson.JsonParser.parseString(ByteBufCodecs.STRING_UTF8.decode(buffer))
                        .getAsJsonObject()));

        @Override
        public MapCodec<ShapedRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, ShapedRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
