/*
 * Lets an anvil raise the level of a projectile enhancement a weapon already has, using an
 * enchanted book. Every enchantment stored on the book is checked against the weapon first, and
 * any incompatible one cancels the anvil event. Only a single-enchantment book carrying an
 * er_animations projectile property goes on to produce an output.
 */
package com.er.weapon;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.neoforged.neoforge.event.AnvilUpdateEvent;

final class EnhancementAnvil {

    private EnhancementAnvil() {
    }

    static void combine(AnvilUpdateEvent event) {
        ItemStack weapon = event.getLeft();
        ItemStack book = event.getRight();
        // Steps aside when another handler has already set an output, and refuses book-on-book
        // combinations.
        if (weapon.isEmpty() || !book.is(Items.ENCHANTED_BOOK) || !event.getOutput().isEmpty()) return;
        if (weapon.is(Items.ENCHANTED_BOOK)) return;
        ItemEnchantments bookEnchantments = book.get(DataComponents.STORED_ENCHANTMENTS);
        if (bookEnchantments == null) return;
        Set<Object2IntMap.Entry<Holder<Enchantment>>> entries = bookEnchantments.entrySet();
        for (Object2IntMap.Entry<Holder<Enchantment>> entry : entries) {
            ResourceLocation id = entry.getKey().unwrapKey()
                    .map(ResourceKey::location).orElse(null);
            WeaponProperty property = id != null && id.getNamespace().equals("er_animations")
                    ? WeaponProperty.byId(id.getPath()) : null;
            // Enchantments outside er_animations reach validate with a null property.
            if (!validate(event, weapon, property)) return;
        }
        // Books carrying several enchantments pass validation but produce no output.
        if (entries.size() != 1) return;
        Object2IntMap.Entry<Holder<Enchantment>> entry = entries.iterator().next();
        ResourceLocation id = entry.getKey().unwrapKey()
                .map(ResourceKey::location).orElse(null);
        WeaponProperty property = id != null && id.getNamespace().equals("er_animations")
                ? WeaponProperty.byId(id.getPath()) : null;
        if (property == null || !WeaponEnhancements.projectile(property)) return;
        int current = WeaponEnhancements.level(weapon, property);
        int added = entry.getIntValue();
        // A level of 0 means the weapon lacks the enhancement, so it can only be raised here,
        // never added. A weapon already at 255 is left alone.
        if (current == 0 || current >= 255) return;
        ItemStack output = weapon.copy();
        EnchantmentHelper.updateEnchantments(output,
                mutable -> mutable.set(entry.getKey(), Math.min(255, current + added)));
        if (event.getName() != null && !event.getName().isBlank()) {
            output.set(DataComponents.CUSTOM_NAME, Component.literal(event.getName()));
        }
        // The cost is 2 plus the added levels, capped at 37: adding 2 levels costs 4. One book is
        // consumed.
        event.setCost(2 + Math.min(35, added));
        event.setMaterialCost(1);
        event.setOutput(output);
    }

    /**
     * Cancels the whole anvil event on the first incompatible enchantment and tells combine to
     * stop.
     */
    private static boolean validate(AnvilUpdateEvent event, ItemStack weapon, WeaponProperty property) {
        if (EnhancementProjectile.compatible(weapon, property)) return true;
        event.setCanceled(true);
        return false;
    }
}
