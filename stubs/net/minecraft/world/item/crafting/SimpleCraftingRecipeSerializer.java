// Stand-in for Minecraft's net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer: a
// serializer for a special crafting recipe that carries only its category.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import com.mojang.serialization.MapCodec;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public class SimpleCraftingRecipeSerializer<T extends CraftingRecipe> implements RecipeSerializer<T> {
    private final MapCodec<T> codec;
    private final StreamCodec<RegistryFriendlyByteBuf, T> streamCodec;

    public SimpleCraftingRecipeSerializer(Factory<T> factory) {
        this.codec = new MapCodec<>() {
            @Override
            public T decode(JsonObject json) {
                return factory.create(json.has("category") ? CraftingBookCategory.CODEC.decode(json.get("category"))
                        : CraftingBookCategory.MISC);
            }

            @Override
            public void encode(T recipe, JsonObject json) {
                json.add("category", CraftingBookCategory.CODEC.encode(recipe.category()));
            }
        };
        this.streamCodec = StreamCodec.of((buffer, recipe) -> ByteBufCodecs.VAR_INT.encode(buffer, recipe.category().ordinal()),
                buffer -> factory.create(CraftingBookCategory.values()[ByteBufCodecs.VAR_INT.decode(buffer)]));
    }

    @Override
    public MapCodec<T> codec() {
        return codec;
    }

    @Override
    public StreamCodec<RegistryFriendlyByteBuf, T> streamCodec() {
        return streamCodec;
    }

    @FunctionalInterface
    public interface Factory<T extends CraftingRecipe> {
        T create(CraftingBookCategory category);
    }
}
