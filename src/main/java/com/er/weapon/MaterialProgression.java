package com.er.weapon;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/**
 * Weapon forging helpers.
 */
public final class MaterialProgression {
    private MaterialProgression() {}

    /** -1 when the weapon carries no property, otherwise 0. */
    public static int tier(ItemStack stack) {
        // Only presence matters: any property gives 0, none gives -1.
        return WeaponProperties.get(stack) == null ? -1 : 0;
    }

    /**
     * Whether the property can be forged onto the weapon: it must be available for forging,
     * and the weapon must not have a fixed elemental property.
     */
    public static boolean accepts(ItemStack weapon, WeaponProperty next) {
        if (weapon == null || weapon.isEmpty() || next == null || !next.availableForForging()) {
            return false;
        }
        if (weapon.getItem() instanceof PropertyWeapon typed) {
            WeaponProperty fixed = typed.fixedProperty();
            // Weapons with no fixed property or a non-elemental one accept; items that are not
            // PropertyWeapon never do.
            return fixed == null || !fixed.elemental();
        }
        return false;
    }

    /** Removes the stored material tier from the weapon's custom data. */
    public static void stamp(ItemStack weapon, WeaponProperty next) {
        // Only the tier key is removed; the weapon's property is not changed here.
        CustomData.update(DataComponents.CUSTOM_DATA, weapon,
                tag -> tag.remove("er_material_tier"));
    }
}
