/*
 * Decides a weapon's weight trait from its main-hand attack speed, then lets Legendary balance
 * override it. assigned adds the item's additive attack speed modifiers to a base of 4 and
 * compares the sum with a threshold, and get passes that result through LegendaryBalance. A
 * thread-local flag breaks the loop in which reading the modifiers asks for the trait again.
 */
package com.er.weapon;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;

/** Assigns weight traits to the mod's own melee weapons by their attack speed. */
public final class WeaponTraits {
    /** Below this many attacks per second a weapon is heavy, as in CombatProperties.heavy. */
    private static final double HEAVY_BELOW = 1.4;
    /**
     * Set while the item's own modifiers are read: they strip trait damage and so ask for the
     * trait again, which then answers null instead of recursing.
     */
    private static final ThreadLocal<Boolean> READING = ThreadLocal.withInitial(() -> false);

    private WeaponTraits() {}

    /** The trait the weapon's weight gives it, before Legendary balance; null for foreign items. */
    public static WeaponTrait assigned(ItemStack stack) {
        if (stack == null || stack.isEmpty() || READING.get() || !DeclaredWeaponIdentity.isMelee(stack.getItem())) {
            return null;
        }
        // A one-element array lets the lambda add to the total, since captured locals must be
        // effectively final.
        double[] speed = {4.0}; // the player's base attack speed
        READING.set(true);
        try {
            // The per-stack defaults: the mod's weapons build their attributes there, not in the item properties.
            stack.getItem().getDefaultAttributeModifiers(stack).forEach(EquipmentSlot.MAINHAND, (attribute, modifier) -> {
                // Only additive speed modifiers count. Example: a modifier of -2.4 gives 1.6,
                // which is light, and -2.8 gives 1.2, which is heavy.
                if (attribute.equals(Attributes.ATTACK_SPEED)
                        && modifier.operation() == AttributeModifier.Operation.ADD_VALUE) {
                    speed[0] += modifier.amount();
                }
            });
        } finally {
            // Cleared in finally, so an exception while reading cannot leave this thread answering
            // null from then on.
            READING.set(false);
        }
        return speed[0] < HEAVY_BELOW ? WeaponTrait.HEAVY : WeaponTrait.LIGHT;
    }

    /** The trait in effect: the assigned one unless Legendary balance retires it. */
    public static WeaponTrait get(ItemStack stack) {
        WeaponTrait assigned = assigned(stack);
        // Foreign and non-melee items skip balance and stay null.
        return assigned == null ? null : LegendaryBalance.trait(stack, assigned);
    }
}
