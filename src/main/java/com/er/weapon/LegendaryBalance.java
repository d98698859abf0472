package com.er.weapon;

import com.er.item.LegendaryGreatswordItem;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;

/**
 * Balance rules for Legendary weapons: retired traits, stamina contributions and the
 * flat damage of a retired trait.
 */
public final class LegendaryBalance {
    private LegendaryBalance() {}

    /** True for Legendary greatswords and the retained elemental weapons. */
    public static boolean applies(ItemStack stack) {
        return stack != null && !stack.isEmpty()
                && (stack.getItem() instanceof LegendaryGreatswordItem
                || ElementalRoster.isRetained(stack.getItem()));
    }

    private static boolean moonknight(ItemStack stack) {
        return stack.getItem() instanceof LegendaryGreatswordItem legendary
                && legendary.power() == UniquePower.MOONKNIGHT;
    }

    /**
     * Effective trait. Heavy is retired on every Legendary; Moonknight also has its Light
     * suppressed.
     */
    static WeaponTrait trait(ItemStack stack, WeaponTrait assigned) {
        // Non-Legendary weapons keep their assigned trait, including Heavy.
        if (!applies(stack)) return assigned;
        if (assigned == WeaponTrait.HEAVY || (moonknight(stack) && assigned == WeaponTrait.LIGHT)) {
            return null;
        }
        return assigned;
    }

    /** Stamina contributions of a weapon: property, trait, power and penalty. */
    public record Stamina(float property, float trait, float power, float penalty) {}

    public static Stamina stamina(ItemStack stack, float property, float power) {
        WeaponTrait assigned = WeaponTraits.assigned(stack);
        float traitCost = assigned == null ? 0f : assigned.staminaBonus();
        // Non-Legendary values pass through unclamped; only Legendary contributions are floored at
        // zero.
        if (!applies(stack)) return new Stamina(property, traitCost, power, 0f);
        // Moonknight contributes no stamina at all, not even its property or power parts.
        if (moonknight(stack)) return new Stamina(0f, 0f, 0f, 0f);
        // A retired trait contributes no cost.
        float effectiveTrait = trait(stack, assigned) == null ? 0f : traitCost;
        return new Stamina(Math.max(0f, property), Math.max(0f, effectiveTrait),
                Math.max(0f, power), 0f);
    }

    private static float removedTraitDamage(ItemStack stack) {
        WeaponTrait assigned = WeaponTraits.assigned(stack);
        // Negative so the caller can add it; zero when there is no trait or the trait is not
        // retired.
        return assigned != null && trait(stack, assigned) == null ? -assigned.flatWeaponDamage() : 0f;
    }

    /** Copies the modifiers, removing the retired trait's flat damage from the base attack damage. */
    public static ItemAttributeModifiers withRemovedTraitDamage(
            ItemStack stack, ItemAttributeModifiers base) {
        float removed = removedTraitDamage(stack);
        // Returns the same instance when nothing is removed.
        if (removed == 0f) return base;
        ItemAttributeModifiers.Builder builder = ItemAttributeModifiers.builder();
        for (ItemAttributeModifiers.Entry entry : base.modifiers()) {
            var modifier = entry.modifier();
            // Only the base attack damage modifier is lowered; other damage modifiers are copied
            // unchanged.
            if (entry.attribute().value() == Attributes.ATTACK_DAMAGE.value()
                    && modifier.id().equals(Item.BASE_ATTACK_DAMAGE_ID)) {
                modifier = new AttributeModifier(modifier.id(),
                        Math.max(0.0, modifier.amount() + removed), modifier.operation());
            }
            builder.add(entry.attribute(), modifier, entry.slot());
        }
        // Keeps the base component's tooltip visibility.
        return builder.build().withTooltip(base.showInTooltip());
    }
}
