/*
 * Implements shapeless property forging in the crafting grid and holds the shared forge step that
 * the smithing recipe also calls. craft scans the grid for exactly one property weapon plus one or
 * two other stacks, works out the property from the reagent and the ingot rule, and hands off to
 * forge. matches and assemble both run craft, so a grid matches exactly when it would produce a
 * non-empty stack. forge checks material acceptance and the elemental roster against the weapon's
 * plain base, then either swaps the item for its elemental skin or stores the property on a copy,
 * and finally stamps the result and lets the roster settle it.
 */
package com.er.weapon;

import com.er.registry.ERItems;
import com.er.registry.ERRecipes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/**
 * Property forging in the crafting grid, shapeless: a property weapon and a property's reagent,
 * plus a netherite ingot when the property is elemental. An elemental property turns the weapon
 * into its skin of that property; any other property is stored on the weapon.
 */
public class PropertyCraftingRecipe extends CustomRecipe {

    public PropertyCraftingRecipe(CraftingBookCategory category) {
        super(category);
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        // Matching runs the whole craft, so every rule below also decides whether the output slot
        // shows a result.
        return !craft(input).isEmpty();
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        return craft(input);
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // Two slots hold the weapon and one reagent, so a 1x2 or 2x1 grid qualifies, although the
        // elemental case needs a third slot for the ingot.
        return width * height >= 2;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return ERRecipes.PROPERTY_CRAFTING.get();
    }

    /** What forging the property onto a fresh base weapon gives, or an empty stack when not allowed. */
    public static ItemStack preview(Item base, WeaponProperty property) {
        // A new one-item stack carries no stored property, so this shows a first forge from
        // scratch; false selects the crafting permissions of the roster.
        return forge(new ItemStack(base), property, false);
    }

    private static ItemStack craft(CraftingInput input) {
        ItemStack weapon = ItemStack.EMPTY;
        List<ItemStack> others = new ArrayList<>();
        for (int i = 0; i < input.size(); i++) {
            ItemStack stack = input.getItem(i);
            if (stack.isEmpty()) continue;
            if (stack.getItem() instanceof PropertyWeapon) {
                // A second property weapon makes the grid ambiguous, so nothing is crafted.
                if (!weapon.isEmpty()) return ItemStack.EMPTY;
                weapon = stack;
            } else {
                // Every non-weapon stack counts, so any unrelated extra item pushes the count past
                // what the branches below accept.
                others.add(stack);
            }
        }
        if (weapon.isEmpty()) return ItemStack.EMPTY;
        WeaponProperty property;
        if (others.size() == 1) {
            // Netherite alone is SIMPLE's reagent, so a lone ingot forges SIMPLE.
            property = WeaponProperty.byReagent(others.get(0).getItem());
            // An elemental reagent on its own is refused, because elemental properties need the
            // ingot in the two-stack branch.
            if (property == null || property.elemental()) return ItemStack.EMPTY;
        } else if (others.size() == 2) {
            ItemStack first = others.get(0);
            ItemStack second = others.get(1);
            // The ingot is the elemental surcharge; the other stack names the property.
            ItemStack reagent = first.is(Items.NETHERITE_INGOT) ? second
                    : second.is(Items.NETHERITE_INGOT) ? first : ItemStack.EMPTY;
            // Example with two ingots: the first test picks the second ingot as the reagent, which
            // reads as SIMPLE, and SIMPLE then fails the elemental check below.
            property = reagent.isEmpty() ? null : WeaponProperty.byReagent(reagent.getItem());
            if (property == null || !property.elemental()) return ItemStack.EMPTY;
        } else {
            // Zero extra stacks, or three or more, never match.
            return ItemStack.EMPTY;
        }
        return forge(weapon, property, false);
    }

    /**
     * The weapon with the property forged on, resolved through the elemental roster; empty when
     * the weapon does not accept it, the roster forbids the pair or no skin exists.
     */
    static ItemStack forge(ItemStack weapon, WeaponProperty property, boolean smithing) {
        // Refuses a material that cannot take the property, and a stack that already carries
        // exactly this property, so forging the same property twice does not match.
        if (!MaterialProgression.accepts(weapon, property) || WeaponProperties.get(weapon) == property) {
            return ItemStack.EMPTY;
        }
        // Skins forge from their plain base, so a sharp skin can become a refined base weapon.
        Item base = ERItems.baseOf(weapon.getItem());
        // A weapon with no registered base counts as its own plain item.
        Item plain = base == null ? weapon.getItem() : base;
        // Crafting and smithing consult separate roster permissions. Both are checked against the
        // plain item, so a skin is judged the same way as its base weapon.
        boolean permitted = smithing ? ElementalRoster.permitsSmithing(plain, property)
                : ElementalRoster.permitsCrafting(plain, property);
        if (!permitted) return ItemStack.EMPTY;
        ItemStack result;
        if (property.elemental()) {
            Item skin = skinOf(plain, property);
            if (skin == null) return ItemStack.EMPTY;
            // transmuteCopy carries the stack's data over to the skin item at count 1, whatever
            // the input count was.
            result = weapon.transmuteCopy(skin, 1);
            // The skin's fixed property speaks for it.
            WeaponProperties.set(result, null);
        } else {
            // Non-elemental forging always lands on the plain item, so a skin turns back into its
            // base weapon here.
            result = weapon.transmuteCopy(plain, 1);
            WeaponProperties.set(result, property);
            // A migrated stack ignores the stored property; unmarked, the next migration enchants it.
            CustomData.update(DataComponents.CUSTOM_DATA, result, tag -> tag.remove("er_enhancements_migrated"));
        }
        // Stamping runs for both branches once the property is settled; after that the roster may
        // still replace the stack for its acquisition form.
        MaterialProgression.stamp(result, property);
        return ElementalRoster.resolveAcquisitionStack(result);
    }

    private static Item skinOf(Item plain, WeaponProperty property) {
        for (var entry : ERItems.SKINNED.entrySet()) {
            // Linear scan that compares each table key with the plain item by identity. It gives
            // null when the item has no skins at all or none for this property.
            if (entry.getKey().get() == plain) {
                var skin = entry.getValue().get(property);
                return skin == null ? null : skin.get();
            }
        }
        return null;
    }
}
