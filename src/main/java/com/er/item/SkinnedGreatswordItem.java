/*
 * A greatsword bound to one WeaponProperty given at construction. fixedProperty always returns
 * that property, so it belongs to the item itself rather than being read from any stack.
 */
package com.er.item;

import com.er.weapon.WeaponProperty;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Tier;

/**
 * A greatsword skin made for one property: a {@link PropertyGreatswordItem} whose property is
 * fixed by the item rather than stored on the stack.
 */
public class SkinnedGreatswordItem extends PropertyGreatswordItem {
    private final WeaponProperty property;

    public SkinnedGreatswordItem(Tier tier, int attackDamage, float attackSpeed, Item.Properties properties,
                                 WeaponProperty property) {
        super(tier, attackDamage, attackSpeed, properties);
        this.property = property;
    }

    @Override
    public WeaponProperty fixedProperty() {
        // Every stack of this item gets the same value, and it cannot change because the field is
        // final.
        return property;
    }
}
