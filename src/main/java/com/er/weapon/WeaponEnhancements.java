/*
 * Reads weapon enhancement levels from er_animations enchantments and falls back to a legacy
 * property. The fallback is read through WeaponProperties, only on PropertyWeapon items that are
 * not migrated and have no unique power. level, buildup and the damage, stamina and rally values
 * all combine the native level with that fallback. migrate turns the legacy property into a level
 * 1 enchantment on the server, then marks the stack migrated and clears the property, after which
 * legacy returns null and only enchantments count.
 */
package com.er.weapon;

import com.er.status.StatusType;

import java.util.function.BiConsumer;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;

/** Enchantment-backed weapon properties and the migration of the legacy property component to them. */
public final class WeaponEnhancements {
    private WeaponEnhancements() {}

    public static boolean projectile(WeaponProperty property) {
        return property == WeaponProperty.MAGIC || property == WeaponProperty.HOLY || property == WeaponProperty.GRAVITY;
    }

    /**
     * Plain, raw, glintstone and occult are non-ordinary: legacy drops them (occult is read as
     * rally first), and firstNative skips them.
     */
    public static boolean ordinary(WeaponProperty property) {
        return switch (property) {
            case PLAIN, RAW, GLINTSTONE, OCCULT -> false;
            default -> true;
        };
    }

    /** Legacy property of an unmigrated weapon without a unique power; occult reads as rally. */
    private static WeaponProperty legacy(ItemStack stack) {
        if (!(stack.getItem() instanceof PropertyWeapon) || migrated(stack)
                || UniquePower.forStack(stack) != null) return null;
        WeaponProperty property = WeaponProperties.legacyProperty(stack);
        return property == WeaponProperty.OCCULT ? WeaponProperty.RALLY
                : property != null && ordinary(property) ? property : null;
    }

    /** Native enchantment level first, otherwise level 1 for a matching unmigrated legacy property. */
    public static int level(ItemStack stack, WeaponProperty property) {
        if (stack.isEmpty()) return 0;
        int enchanted = nativeLevel(stack, property);
        // Example: an unmigrated weapon with a legacy occult property and no rally enchantment
        // gives level 1 for RALLY, while a rally enchantment at level 2 gives 2.
        return enchanted > 0 ? enchanted : legacy(stack) == property ? 1 : 0;
    }

    public static void buildup(ItemStack stack, BiConsumer<StatusType, Float> add) {
        WeaponProperty previous = legacy(stack);
        // Returns early when the stack has no enchantments and no legacy status to report.
        if (!stack.isEnchanted() && (previous == null || previous.buildupType() == null)) return;
        // Each er_animations enchantment whose property builds up a status reports 2 × strength ×
        // level; with propertyStrength 1.5 at level 2 that is 6.
        float strength = 2 * CombatProperties.propertyStrength(stack);
        for (var entry : stack.getEnchantments().entrySet()) {
            ResourceLocation rl = entry.getKey().unwrapKey().map(ResourceKey::location).orElse(null);
            WeaponProperty p = rl != null && rl.getNamespace().equals("er_animations")
                    ? WeaponProperty.byId(rl.getPath()) : null;
            if (p != null && p.buildupType() != null) add.accept(p.buildupType(), strength * entry.getIntValue());
        }
        // The legacy property counts at level 1 only when its enchantment is absent, so a stack
        // holding both reports the status once.
        if (previous != null && previous.buildupType() != null
                && nativeLevel(stack, previous) == 0) add.accept(previous.buildupType(), strength);
    }

    public static float damage(ItemStack stack) {
        return CombatProperties.propertyDamage(WeaponProperty.SIMPLE, stack)
                * level(stack, WeaponProperty.SIMPLE);
    }

    /**
     * Each value scales linearly with level: with propertyStrength 2 at level 1, stamina gives 3
     * and rally gives 0.1.
     */
    public static float stamina(ItemStack stack) {
        return 1.5F * CombatProperties.propertyStrength(stack) * level(stack, WeaponProperty.REFINED);
    }

    public static float rally(ItemStack stack) {
        return .05f * CombatProperties.propertyStrength(stack) * level(stack, WeaponProperty.RALLY);
    }

    /** Migrates on the server only; if the enchantment is missing, the legacy read path stays intact. */
    public static void migrate(ItemStack stack, Level level) {
        if (level.isClientSide || stack.isEmpty()) return;
        WeaponProperty previous = legacy(stack);
        // The stack is marked and the property cleared only after the enchantment was found, so a
        // registry without it leaves the legacy property readable.
        if (previous != null && applyLegacy(stack, level, previous)) {
            markMigrated(stack); WeaponProperties.set(stack, null);
        }
    }

    /**
     * Returns the first er_animations enchantment, in the component's order, that maps to an
     * ordinary elemental property; legacy properties are not consulted.
     */
    public static WeaponProperty firstVisual(ItemStack stack) {
        return firstNative(stack);
    }

    private static ResourceKey<Enchantment> key(WeaponProperty property) {
        return ResourceKey.create(Registries.ENCHANTMENT,
                ResourceLocation.fromNamespaceAndPath("er_animations", property.id()));
    }

    private static int nativeLevel(ItemStack stack, WeaponProperty property) {
        if (!stack.isEnchanted()) return 0;
        ItemEnchantments enchantments = stack.getEnchantments();
        ResourceKey<Enchantment> key = key(property);
        for (var entry : enchantments.entrySet())
            if (entry.getKey().is(key)) return entry.getIntValue();
        return 0;
    }

    private static WeaponProperty firstNative(ItemStack stack) {
        if (!stack.isEnchanted()) return null;
        for (var entry : stack.getEnchantments().entrySet()) {
            ResourceKey<Enchantment> key = entry.getKey().unwrapKey().orElse(null);
            if (key != null && key.location().getNamespace().equals("er_animations")) {
                WeaponProperty p = WeaponProperty.byId(key.location().getPath());
                if (p != null && ordinary(p) && p.elemental()) return p;
            }
        }
        return null;
    }

    static boolean migrated(ItemStack stack) {
        var data = stack.get(DataComponents.CUSTOM_DATA);
        return data != null && data.contains("er_enhancements_migrated");
    }

    private static void markMigrated(ItemStack stack) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putBoolean("er_enhancements_migrated", true));
    }

    private static boolean applyLegacy(ItemStack stack, Level level, WeaponProperty property) {
        Registry<Enchantment> registry = level.registryAccess().registryOrThrow(Registries.ENCHANTMENT);
        var holder = registry.getHolder(key(property)).orElse(null);
        if (holder == null) return false;
        // Keeps an existing level rather than overwriting it; true means only that the enchantment
        // exists in the registry.
        if (nativeLevel(stack, property) == 0) stack.enchant(holder, 1);
        return true;
    }
}
