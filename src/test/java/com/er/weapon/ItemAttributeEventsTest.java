/*
 * Checks the attribute modifiers an item stack ends up with once the mod's attribute handlers have
 * run. Foreign tachis lose the base damage and get tachi damage and speed instead. Enhancement
 * enchantments add a named modifier, and a coating adds coating_damage. amount returns NaN for a
 * named modifier that is absent.
 */
package com.er.weapon;

import static com.er.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.er.config.ERConfig;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import yesman.epicfight.world.capabilities.item.WeaponTypeReloadListener;

class ItemAttributeEventsTest {
    @Test
    void foreignTachiGetsTachiStatsThenEnhancementDamage() {
        // The item starts with vanilla iron sword attributes of 3 damage and -2.4 speed.
        Item tachi = register(BuiltInRegistries.ITEM, "othermod:tachi", new SwordItem(Tiers.IRON,
                new Item.Properties().attributes(SwordItem.createAttributes(Tiers.IRON, 3, -2.4f))));
        // Epic Fight's capability data gives the item the mod's tachi preset.
        WeaponTypeReloadListener.get(ResourceLocation.fromNamespaceAndPath("er_animations", "tachi")).apply(tachi);
        ItemStack stack = new ItemStack(tachi);
        stack.enchant(enchantment("simple"), 2);
        var mods = stack.getAttributeModifiers();
        // NaN shows that the vanilla base damage modifier was removed.
        assertTrue(Double.isNaN(amount(mods, "base_attack_damage")));
        assertEquals(ERConfig.tachiAttackDamage(), amount(mods, "tachi_attack_damage"), 1e-6);
        // Tachi speed -3 stands in place of the vanilla -2.4.
        assertEquals(-3, amount(mods, "tachi_attack_speed"), 1e-6);
        // Registered after TachiStats, CoatingEvents' bonus survives its removal of damage modifiers.
        assertEquals(1, amount(mods, "enhancement_simple"), 1e-6);
    }

    @Test
    void enhancementAndCoatingBonusesOnOwnWeapons() {
        ItemStack axe = stack("greataxe");
        axe.enchant(enchantment("refined"), 2);
        var mods = axe.getAttributeModifiers();
        // The greataxe keeps its base damage of 9.
        assertEquals(9, amount(mods, "base_attack_damage"), 1e-6, "TachiStats leaves the mod's own items alone");
        // 1.5 per level at the slow weapon's strength 1.5.
        assertEquals(4.5, amount(mods, "enhancement_refined"), 1e-6);
        assertTrue(Double.isNaN(amount(mods, "coating_damage")));
        ItemStack katana = stack("uchigatana");
        // Coating at game time 0 succeeds, and it adds exactly 1 damage.
        assertTrue(WeaponCoatings.apply(katana, "FIRE", 0));
        assertEquals(1, amount(katana.getAttributeModifiers(), "coating_damage"), 1e-6);
        // An empty stack carries no modifiers at all.
        assertTrue(ItemStack.EMPTY.getAttributeModifiers().modifiers().isEmpty());
    }
}
