/*
 * Registers this mod's three recipe serializers in the er_animations namespace: property smithing,
 * property crafting and a configured shaped serializer. register must be called with the mod event
 * bus so the deferred register fires and the holders can resolve. Reading these holders before
 * registry registration has run fails.
 */
package com.er.registry;

import com.er.weapon.ConfiguredShapedSerializer;
import com.er.weapon.PropertyCraftingRecipe;
import com.er.weapon.PropertySmithingSerializer;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ERRecipes {
    private ERRecipes() {}

    public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, "er_animations");

    public static final DeferredHolder<RecipeSerializer<?>, PropertySmithingSerializer> PROPERTY_SMITHING =
            SERIALIZERS.register("property_smithing", PropertySmithingSerializer::new);

    /**
     * The generic crafting serializer builds each recipe through PropertyCraftingRecipe::new, so
     * the recipe gets only what that serializer passes to the constructor.
     */
    public static final DeferredHolder<RecipeSerializer<?>, SimpleCraftingRecipeSerializer<PropertyCraftingRecipe>>
            PROPERTY_CRAFTING =
            SERIALIZERS.register("property_crafting",
                    () -> new SimpleCraftingRecipeSerializer<>(PropertyCraftingRecipe::new));

    public static final DeferredHolder<RecipeSerializer<?>, ConfiguredShapedSerializer> CONFIGURED_SHAPED =
            SERIALIZERS.register("configured_shaped", ConfiguredShapedSerializer::new);

    /**
     * Call this once during mod construction; the three holders above are bound to the registry
     * only through it.
     */
    public static void register(IEventBus modBus) {
        SERIALIZERS.register(modBus);
    }
}
