/*
 * Serializes and implements property forging at a smithing table. The map codec reads three
 * ingredient fields from recipe JSON, and the stream codec sends the same three to clients; both
 * rebuild a Smithing record. The record's ingredients only gate which stacks fit each slot.
 * assemble works out the property from the addition through propertyOf and delegates to
 * PropertyCraftingRecipe.forge with the smithing flag, so the roster's smithing permissions apply.
 */
package com.er.weapon;

import com.er.registry.ERRecipes;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.item.crafting.SmithingRecipeInput;
import net.minecraft.world.level.Level;

/**
 * Property forging at the smithing table: template, weapon and an addition that names the
 * property by its reagent or its Weapon Arts essence. The recipe JSON holds no result; it is the
 * forged weapon.
 */
public class PropertySmithingSerializer implements RecipeSerializer<PropertySmithingSerializer.Smithing> {

    /**
     * All three fields are required in the JSON, and a missing one fails decoding of the recipe.
     */
    private static final MapCodec<Smithing> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Ingredient.CODEC.fieldOf("template").forGetter(Smithing::template),
            Ingredient.CODEC.fieldOf("base").forGetter(Smithing::base),
            Ingredient.CODEC.fieldOf("addition").forGetter(Smithing::addition)
    ).apply(instance, Smithing::new));

    /**
     * composite hands the decoded values to the constructor by position, so the stream order must
     * match the record's parameter order.
     */
    private static final StreamCodec<RegistryFriendlyByteBuf, Smithing> STREAM_CODEC = StreamCodec.composite(
            Ingredient.CONTENTS_STREAM_CODEC, Smithing::template,
            Ingredient.CONTENTS_STREAM_CODEC, Smithing::base,
            Ingredient.CONTENTS_STREAM_CODEC, Smithing::addition,
            Smithing::new);

    @Override
    public MapCodec<Smithing> codec() {
        return CODEC;
    }

    @Override
    public StreamCodec<RegistryFriendlyByteBuf, Smithing> streamCodec() {
        return STREAM_CODEC;
    }

    /** The smithing recipe: the ingredients gate it, the addition picks the property. */
    public record Smithing(Ingredient template, Ingredient base, Ingredient addition) implements SmithingRecipe {

        @Override
        public boolean matches(SmithingRecipeInput input, Level level) {
            // The ingredient tests short-circuit before the costlier assemble. A set of stacks
            // that passes them but forges to empty still does not match.
            return template.test(input.template()) && base.test(input.base()) && addition.test(input.addition())
                    && !assemble(input, level.registryAccess()).isEmpty();
        }

        @Override
        public ItemStack assemble(SmithingRecipeInput input, HolderLookup.Provider registries) {
            WeaponProperty property = propertyOf(input.addition());
            // true selects the roster's smithing permissions instead of the crafting ones.
            return property == null ? ItemStack.EMPTY : PropertyCraftingRecipe.forge(input.base(), property, true);
        }

        /** The result shown for the first listed weapon and addition. */
        @Override
        public ItemStack getResultItem(HolderLookup.Provider registries) {
            ItemStack[] bases = base.getItems();
            ItemStack[] additions = addition.getItems();
            // An ingredient that lists no items gives no preview.
            if (bases.length == 0 || additions.length == 0) return ItemStack.EMPTY;
            // The template slot is left empty because assemble never reads it.
            return assemble(new SmithingRecipeInput(ItemStack.EMPTY, bases[0], additions[0]), registries);
        }

        @Override
        public boolean isTemplateIngredient(ItemStack stack) {
            return template.test(stack);
        }

        @Override
        public boolean isBaseIngredient(ItemStack stack) {
            return base.test(stack);
        }

        @Override
        public boolean isAdditionIngredient(ItemStack stack) {
            return addition.test(stack);
        }

        @Override
        public RecipeSerializer<?> getSerializer() {
            return ERRecipes.PROPERTY_SMITHING.get();
        }
    }

    /** The forgeable property whose reagent, else whose essence, the addition is; null for none. */
    private static WeaponProperty propertyOf(ItemStack addition) {
        if (addition.isEmpty()) return null;
        // The reagent lookup is tried first, so an item that is both a reagent and an essence is
        // read as the reagent's property.
        WeaponProperty byReagent = WeaponProperty.byReagent(addition.getItem());
        if (byReagent != null) return byReagent;
        for (WeaponProperty property : WeaponProperty.values()) {
            Item essence = property.essenceReagent();
            // An essence counts only for a property available for forging, and a property without
            // an essence is skipped.
            if (property.availableForForging() && essence != null && addition.is(essence)) return property;
        }
        return null;
    }
}
