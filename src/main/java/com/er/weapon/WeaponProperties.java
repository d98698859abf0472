package com.er.weapon;

import com.er.registry.ERDataComponents;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Resolves a weapon's property: its first visual enhancement, else, for stacks not yet migrated, the legacy property
 *  (a {@link PropertyWeapon}'s fixed property, else the stored one). {@link WeaponProperty#PLAIN} means no property. */
public final class WeaponProperties {

    private WeaponProperties() {
    }

    /** The property of the given stack, or null if it has none. */
    public static WeaponProperty get(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return null;
        }
        // A visual enhancement wins. Once a stack is migrated, having none means null rather than
        // a legacy lookup.
        WeaponProperty nativeProperty = WeaponEnhancements.firstVisual(stack);
        return nativeProperty != null || WeaponEnhancements.migrated(stack)
                ? nativeProperty
                : legacyProperty(stack);
    }

    static WeaponProperty legacyProperty(ItemStack stack) {
        if (stack == null || stack.isEmpty() || !(stack.getItem() instanceof PropertyWeapon weapon)) {
            return null;
        }
        WeaponProperty fixed = weapon.fixedProperty();
        if (fixed != null) {
            // RAW is never reported; both legacy paths turn it into SIMPLE.
            return fixed == WeaponProperty.RAW ? WeaponProperty.SIMPLE : fixed;
        }
        String id = stack.get(ERDataComponents.PROPERTY.get());
        if (id == null) {
            // A PropertyWeapon always resolves to some property: a missing or unknown stored id
            // gives PLAIN, not null.
            return WeaponProperty.PLAIN;
        }
        WeaponProperty stored = WeaponProperty.byId(id);
        return stored == null ? WeaponProperty.PLAIN
                : stored == WeaponProperty.RAW ? WeaponProperty.SIMPLE : stored;
    }

    /** Sets the stored property, or clears it when the property is null. */
    public static void set(ItemStack stack, WeaponProperty property) {
        if (property == null) {
            stack.remove(ERDataComponents.PROPERTY.get());
        } else {
            // Stores the id string, which legacyProperty reads back through WeaponProperty.byId.
            stack.set(ERDataComponents.PROPERTY.get(), property.id());
        }
    }

    public static boolean isPropertyWeapon(Item item) {
        return item instanceof PropertyWeapon;
    }
}
