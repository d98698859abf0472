// Stand-in for Minecraft's net.minecraft.world.item.crafting.Ingredient: a set of accepted items;
// JSON {"item": id} or an array of those; on the wire a var-int count and the item ids.
package net.minecraft.world.item.crafting;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient EMPTY = new Ingredient(List.of());

    public static final Codec<Ingredient> CODEC = new Codec<>() {
        @Override
        public Ingredient decode(JsonElement json) {
            // Only item entries are read: an entry without an "item" key, such as the tag entry
            // Minecraft accepts, fails here instead of naming a tag.
            List<JsonElement> entries = json.isJsonArray() ? json.getAsJsonArray().asList() : List.of(json);
            return new Ingredient(entries.stream()
                    .map(entry -> itemById(entry.getAsJsonObject().get("item").getAsString())).toList());
        }

        @Override
        public JsonElement encode(Ingredient ingredient) {
            JsonArray array = new JsonArray();
            for (Item item : ingredient.items) {
                JsonObject entry = new JsonObject();
                entry.addProperty("item", BuiltInRegistries.ITEM.getKey(item).toString());
                array.add(entry);
            }
            return array.size() == 1 ? array.get(0) : array;
        }
    };

    /**
     * Sends a var-int count and each item's id as a UTF-8 string, unlike Minecraft, which sends
     * the ingredient's item stacks themselves.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, Ingredient> CONTENTS_STREAM_CODEC = StreamCodec.of(
            (buffer, ingredient) -> {
                ByteBufCodecs.VAR_INT.encode(buffer, ingredient.items.size());
                for (Item item : ingredient.items) {
                    ByteBufCodecs.STRING_UTF8.encode(buffer, BuiltInRegistries.ITEM.getKey(item).toString());
                }
            },
            buffer -> {
                Item[] items = new Item[ByteBufCodecs.VAR_INT.decode(buffer)];
                for (int i = 0; i < items.length; i++) items[i] = itemById(ByteBufCodecs.STRING_UTF8.decode(buffer));
                return new Ingredient(List.of(items));
            });

    private final List<Item> items;

    private Ingredient(List<Item> items) {
        this.items = List.copyOf(items);
    }

    public static Ingredient of(ItemLike... items) {
        return new Ingredient(Arrays.stream(items).map(ItemLike::asItem).toList());
    }

    @Override
    public boolean test(ItemStack stack) {
        if (stack == null) return false;
        return items.isEmpty() ? stack.isEmpty() : items.contains(stack.getItem()) && !stack.isEmpty();
    }

    public ItemStack[] getItems() {
        return items.stream().map(ItemStack::new).toArray(ItemStack[]::new);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Ingredient ingredient && ingredient.items.equals(items);
    }

    @Override
    public int hashCode() {
        return items.hashCode();
    }

    /** The registered item with id {@code "namespace:path"} (no namespace means minecraft). */
    static Item itemById(String id) {
        int colon = id.indexOf(':');
        ResourceLocation key = colon < 0 ? ResourceLocation.withDefaultNamespace(id)
                : ResourceLocation.fromNamespaceAndPath(id.substring(0, colon), id.substring(colon + 1));
        Item item = BuiltInRegistries.ITEM.get(key);
        if (item == null) throw new IllegalArgumentException("Unknown item " + id);
        return item;
    }
}
