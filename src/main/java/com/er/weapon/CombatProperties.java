/*
 * Derives combat numbers from weapon stacks and wielders. Damage and speed are summed from
 * main-hand ADD_VALUE modifiers, with assembled profiles and sword-stat items overriding speed.
 * Speed thresholds decide heaviness and property strength. Status damage scales with the wielder's
 * attack attribute, and buildup scales with a bk_levels stat whose name comes from scalingProperty
 * or stat.
 */
package com.er.weapon;

import com.er.compat.StatusScaling;
import com.er.gameasset.AssembledWeapons;
import com.er.status.StatusType;

import java.util.Locale;
import java.util.function.BiConsumer;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class CombatProperties {

    public static final float STATUS_BASE_DAMAGE = 10f;

    private CombatProperties() {
    }

    /**
     * Starts from base and adds only ADD_VALUE modifiers on the given attribute in the main-hand
     * slot; other operations are ignored. With defaults set, it reads the item's default modifiers
     * instead of the stack's own. The one-element array lets the lambda accumulate into it.
     */
    private static float value(ItemStack weapon, Holder<Attribute> attribute, float base, boolean defaults) {
        float[] value = {base};
        BiConsumer<Holder<Attribute>, AttributeModifier> add = (key, modifier) -> {
            if (key.equals(attribute) && modifier.operation() == AttributeModifier.Operation.ADD_VALUE) {
                value[0] += (float) modifier.amount();
            }
        };
        if (defaults) {
            weapon.getItem().getDefaultAttributeModifiers().forEach(EquipmentSlot.MAINHAND, add);
        } else {
            weapon.forEachModifier(EquipmentSlot.MAINHAND, add);
        }
        return value[0];
    }

    public static float weaponDamage(ItemStack weapon) {
        // Base 1 plus modifiers, never below 0.
        return Math.max(0f, value(weapon, Attributes.ATTACK_DAMAGE, 1f, false));
    }

    /**
     * Precedence is the assembled profile speed first, then a fixed 1.6 for sword-stat items, then
     * base 4.0 plus the default modifiers. For example, a −2.4 modifier gives 1.6, and the result
     * is floored at 0.01.
     */
    public static float weaponSpeed(ItemStack weapon) {
        AssembledWeapons.Weapon assembled = AssembledWeapons.profile(weapon.getItem());
        if (assembled != null) {
            return assembled.speed();
        }
        if (AssemblyAssignment.usesSwordStats(weapon.getItem())) {
            return 1.6f;
        }
        return Math.max(0.01f, value(weapon, Attributes.ATTACK_SPEED, 4.0f, true));
    }

    public static boolean heavy(ItemStack weapon) {
        return weaponSpeed(weapon) < 1.4f;
    }

    public static float propertyStrength(ItemStack weapon) {
        // The small epsilon lets a float speed that lands a hair above 1.2 still count as slow.
        return weaponSpeed(weapon) <= 1.2f + 0.00001f ? 1.5f : 1.0f;
    }

    public static float propertyDamage(WeaponProperty property, ItemStack weapon) {
        // Only SIMPLE yields damage: 1 for slow weapons (strength 1.5) and 0.5 otherwise.
        return property == WeaponProperty.SIMPLE ? propertyStrength(weapon) > 1f ? 1f : 0.5f : 0f;
    }

    public static float statusDamage(LivingEntity source) {
        AttributeInstance attack = source == null ? null : source.getAttribute(Attributes.ATTACK_DAMAGE);
        // Scales by attack value ÷ 10: attack 15 gives 1.5 and so 15 status damage. A null source
        // or a missing attribute gives the flat 10.
        float attackScale = attack == null ? 1f : (float) attack.getValue() / 10f;
        return STATUS_BASE_DAMAGE * attackScale;
    }

    public static String scalingProperty(ItemStack weapon) {
        // Unique-power weapons and stacks without a property return an empty stat name. Properties
        // with a buildup type take that type's stat.
        if (UniquePower.forStack(weapon) != null) return "";
        WeaponProperty property = WeaponProperties.get(weapon);
        if (property == null) return "";
        if (property.buildupType() != null) return stat(property.buildupType());
        return switch (property) {
            case SHARP -> "sharp";
            case REFINED -> "refined";
            case HOLY -> "faith";
            case MAGIC -> "intelligence";
            default -> "";
        };
    }

    public static String stat(StatusType type) {
        return switch (type) {
            case BLEEDING, DARK, POISON -> "arcane";
            case FIRE, MADNESS, DEATH -> "faith";
            case FROSTBITE, LIGHTNING, SLEEP -> "intelligence";
        };
    }

    public static double points(LivingEntity entity, String stat) {
        // Non-players and a missing or unassigned bk_levels:<stat> attribute give 0. Negative
        // values are clamped to 0.
        if (!(entity instanceof Player)) return 0.0;
        Holder.Reference<Attribute> attr = BuiltInRegistries.ATTRIBUTE.getHolder(
                ResourceLocation.fromNamespaceAndPath("bk_levels", stat.toLowerCase(Locale.ROOT)))
                .orElse(null);
        if (attr == null) return 0.0;
        AttributeInstance instance = entity.getAttribute(attr);
        return instance == null ? 0.0 : Math.max(0.0, instance.getValue());
    }

    public static float buildup(LivingEntity source, StatusType type, float amount) {
        // Adds 10% per full 25 points, capped at 10 steps. For example, 60 points gives floor(2.4)
        // = 2 and so ×1.2, and 250 or more gives ×2.0.
        return amount * (1f + 0.10f * (float) Math.min(10.0, Math.floor(points(source, stat(type)) / 25.0)));
    }

    public static float offensiveMultiplier(LivingEntity source, StatusType type) {
        return StatusScaling.factor(points(source, stat(type)));
    }
}
