/*
 * Posts AnvilUpdateEvents that pair a weapon with an enchanted book. A book for a projectile
 * enhancement the weapon already has raises its level and keeps the rename text. Other pairings
 * are refused or left to the default anvil. anvil builds the event with the rename text "Dawn" and
 * a base cost of 1, and returns it after the bus has posted it.
 */
package com.er.weapon;

import static com.er.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AnvilUpdateEvent;

class EnhancementAnvilTest {
    private static AnvilUpdateEvent anvil(ItemStack weapon, String enchantment, int level) {
        // The arguments are the left stack, the book, the rename text, the base cost and a null
        // player.
        var event = new AnvilUpdateEvent(weapon, EnchantedBookItem.createForEnchantment(
                new EnchantmentInstance(enchantment(enchantment), level)), "Dawn", 1, null);
        // Listeners run during post, so the returned event carries their output, cost and cancel
        // state.
        NeoForge.EVENT_BUS.post(event);
        return event;
    }

    @Test
    void bookRaisesAProjectileEnhancementTheWeaponHas() {
        ItemStack axe = stack("greataxe");
        axe.enchant(enchantment("holy"), 1);
        var event = anvil(axe, "holy", 2);
        // The weapon's level 1 plus the book's level 2 gives 3.
        assertEquals(3, WeaponEnhancements.level(event.getOutput(), WeaponProperty.HOLY));
        assertEquals("Dawn", event.getOutput().getHoverName().getString());
        // Only the sum of cost and material cost is fixed, at 5.
        assertEquals(4 + 1, event.getCost() + event.getMaterialCost());
    }

    @Test
    void refusedBooks() {
        // Without the enhancement the custom merge steps aside, uncancelled.
        var missing = anvil(stack("greataxe"), "holy", 1);
        assertTrue(missing.getOutput().isEmpty() && !missing.isCanceled());
        // The Dark Moon's innate frost signature refuses every projectile book, but not others.
        assertTrue(anvil(stack("dark_moon_greatsword"), "magic", 1).isCanceled());
        // A non-projectile book such as sharp level 2 is not cancelled on the same weapon.
        assertFalse(anvil(stack("dark_moon_greatsword"), "sharp", 2).isCanceled());
        // An empty weapon stack gives no output.
        assertTrue(anvil(ItemStack.EMPTY, "holy", 1).getOutput().isEmpty());
    }
}
