/*
 * Marker that the crafting recipe uses to tell forgeable weapons apart from the reagents in the
 * grid.
 */
package com.er.weapon;

/**
 * An item whose stacks carry a {@link WeaponProperty}: skins fix theirs, other weapons store the
 * forged one on the stack.
 */
public interface PropertyWeapon {

    /** The property every stack of this item has, or null when each stack carries its own. */
    default WeaponProperty fixedProperty() {
        return null;
    }
}
