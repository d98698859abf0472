/*
 * Tells whether an item is one of the listed greatsword or katana item classes.
 */
package com.er.weapon;

import com.er.item.GreatswordItem;
import com.er.item.KatanaItem;
import com.er.item.LegendaryGreatswordItem;
import com.er.item.PropertyGreatswordItem;
import com.er.item.SkinnedGreatswordItem;
import com.er.item.SkinnedKatanaItem;

import net.minecraft.world.item.Item;

public final class DeclaredWeaponIdentity {

    private DeclaredWeaponIdentity() {
    }

    public static boolean isMelee(Item item) {
        if (item == null) return false;
        // Compares exact classes, so a subclass of any listed type returns false.
        Class<?> type = item.getClass();
        return type == GreatswordItem.class
                || type == KatanaItem.class
                || type == PropertyGreatswordItem.class
                || type == LegendaryGreatswordItem.class
                || type == SkinnedGreatswordItem.class
                || type == SkinnedKatanaItem.class;
    }
}
