// Stand-in for Minecraft's net.minecraft.world.item.crafting.RecipeManager: recipes read from
// data/<namespace>/recipe/*.json through the serializer their "type" names, and matched by type.
package net.minecraft.world.item.crafting;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public class RecipeManager {
    private final Map<ResourceLocation, RecipeHolder<?>> byId = new LinkedHashMap<>();

    /** Replaces the recipes with those decoded from {@code jsons} (id to recipe JSON). */
    public void apply(Map<ResourceLocation, JsonElement> jsons) {
        byId.clear();
        // A recipe that fails to decode throws and ends the whole load; the real manager logs the
        // error and skips that recipe.
        jsons.forEach((id, json) -> byId.put(id, fromJson(id, json.getAsJsonObject())));
    }

    public static RecipeHolder<?> fromJson(ResourceLocation id, JsonObject json) {
        String type = json.get("type").getAsString();
        int colon = type.indexOf(':');
        RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.get(colon < 0
                ? ResourceLocation.withDefaultNamespace(type)
                : ResourceLocation.fromNamespaceAndPath(type.substring(0, colon), type.substring(colon + 1)));
        if (serializer == null) throw new IllegalArgumentException("Unknown recipe type " + type + " in " + id);
        return new RecipeHolder<>(id, serializer.codec().decode(json));
    }

    public Collection<RecipeHolder<?>> getRecipes() {
        return byId.values();
    }

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getAllRecipesFor(RecipeType<T> type) {
        return byId.values().stream().filter(holder -> holder.value().getType() == type)
                .map(holder -> (RecipeHolder<T>) holder).toList();
    }

    /** The first recipe of the type matching the input, in load order. */
    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type,
                                                                                              I input, Level level) {
        if (input.isEmpty()) return Optional.empty();
        return this.<I, T>getAllRecipesFor(type).stream().filter(holder -> holder.value().matches(input, level))
                .findFirst();
    }
}
