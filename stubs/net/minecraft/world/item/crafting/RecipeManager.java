// Stand-in for Minecraft's net.minecraft.world.item.crafting.RecipeManager: recipes read from
// data/<namespace>/recipe/*.json through the serializer their "type" names, and matched by type.
package net.minecraft.world.item.crafting;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public class RecipeManager {
    private final Map<ResourceLocation, RecipeHolder<?>> byId = new LinkedHashMap<>();

    /** Replaces the recipes with those decoded from {@code jsons} (id to recipe JSON). */
    public void apply(Map<ResourceLocation, JsonElement> jsons) {
        byId.clear();
        jsons.forEach((id, json) -> byId.put(id, fromJson(id, json.getAsJsonObject())));
    }

    /** Reads every {@code <dataRoot>/<namespace>/recipe/<path>.json} and applies them. */
    public void load(Path dataRoot) throws IOException {
        Map<ResourceLocation, JsonElement> jsons = new LinkedHashMap<>();
        try (Stream<Path> namespaces = Files.list(dataRoot)) {
            for (Path namespace : namespaces.toList()) {
                Path recipes = namespace.resolve("recipe");
                if (!Files.isDirectory(recipes)) continue;
                try (Stream<Path> files = Files.walk(recipes)) {
                    for (Path file : files.filter(f -> f.toString().endsWith(".json")).toList()) {
                        String path = recipes.relativize(file).toString().replace('\\', '/');
                        try (Reader reader = Files.newBufferedReader(file)) {
                            jsons.put(ResourceLocation.fromNamespaceAndPath(namespace.getFileName().toString(),
                                    path.substring(0, path.length() - 5)), JsonParser.parseReader(reader));
                        }
                    }
                }
            }
        }
        apply(jsons);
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

    public void replaceRecipes(Iterable<RecipeHolder<?>> recipes) {
        byId.clear();
        recipes.forEach(holder -> byId.put(holder.id(), holder));
    }

    public Collection<RecipeHolder<?>> getRecipes() {
        return byId.values();
    }

    public Optional<RecipeHolder<?>> byKey(ResourceLocation id) {
        return Optional.ofNullable(byId.get(id));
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
