/*
 * A greatsword with a fixed unique power that stacks attribute modifiers on the greatsword's
 * per-stack set. It drops the trait's flat damage, adds main-hand max-stamina entries for the
 * trait and the legendary penalty, then, when a power is set, adds damage from the stack's
 * enhancements, poise from the power and the power's stamina share. The tooltip shows only the
 * enhancement lines for items found in the weapon roster. Otherwise it shows the power's coloured
 * name, the enhancement lines and, when no slots are filled, the power's description.
 */
package com.er.item;

import com.er.weapon.CombatProperties;
import com.er.weapon.LegendaryEnhancements;
import com.er.weapon.UniquePower;
import com.er.weapon.WeaponRoster;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.ItemAttributeModifiers;

import yesman.epicfight.registry.entries.EpicFightAttributes;

/**
 * A specific legendary greatsword: {@link GreatswordItem} stats with a
 * baked-in {@link UniquePower}. Power stats come from the power; its lore is
 * colored by it.
 */
public class LegendaryGreatswordItem extends GreatswordItem {

    // --- attribute modifier ids ---
    private static final net.minecraft.resources.ResourceLocation LEGENDARY_STAMINA_ID = net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("er_animations", "legendary_stamina_penalty");
    private static final net.minecraft.resources.ResourceLocation POWER_DMG_ID = net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("er_animations", "unique_damage");
    private static final net.minecraft.resources.ResourceLocation POWER_POISE_ID = net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("er_animations", "unique_poise");
    private static final net.minecraft.resources.ResourceLocation POWER_STAMINA_ID = net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("er_animations", "unique_stamina");
    private static final net.minecraft.resources.ResourceLocation TRAIT_STAMINA_ID = net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("er_animations", "legendary_trait_stamina");
    /**
     * Key for a poise attribute in another namespace, looked up in the attribute registry at query
     * time, so the poise modifier is added only when that attribute is registered.
     */
    private static final net.minecraft.resources.ResourceKey<net.minecraft.world.entity.ai.attributes.Attribute> POISE_ATTRIBUTE =
            net.minecraft.resources.ResourceKey.create(net.minecraft.core.registries.Registries.ATTRIBUTE, net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("epicfight_poise", "poise"));

    /**
     * May be null. Each power-dependent step checks it and is skipped when it is null.
     */
    private final UniquePower power;

    public LegendaryGreatswordItem(net.minecraft.world.item.Tier tier, int attackDamage, float attackSpeed, Item.Properties properties, UniquePower power) {
        super(tier, attackDamage, attackSpeed, properties);
        this.power = power;
    }

    /**
     * Exposes the baked-in power, which may be null.
     */
    public UniquePower power() {
        return power;
    }

    // Adds stamina modifiers from trait and legendary penalty, then the power's damage, poise and stamina.
    @Override
    public ItemAttributeModifiers getDefaultAttributeModifiers(ItemStack stack) {
        ItemAttributeModifiers base = super.getDefaultAttributeModifiers(stack);
        base = com.er.weapon.LegendaryBalance.withRemovedTraitDamage(stack, base);
        // The power's stamina bonus goes through LegendaryBalance.stamina, and the stamina
        // modifier uses the returned power share rather than the raw bonus.
        com.er.weapon.LegendaryBalance.Stamina stamina = com.er.weapon.LegendaryBalance.stamina(stack, 0f, power == null ? 0f : power.staminaBonus());
        float traitSta = stamina.trait();
        float powerSta = stamina.power();
        float penaltySta = stamina.penalty();

        // Returns early only when there is no power and no trait or penalty stamina. With a power
        // set, it carries on even if every stamina value is zero.
        if (power == null && traitSta == 0f && penaltySta == 0f) {
            return base;
        }

        // --- trait stamina pools (add_value flat) ---
        if (traitSta != 0f) {
            base = base.withModifierAdded(EpicFightAttributes.MAX_STAMINA, new net.minecraft.world.entity.ai.attributes.AttributeModifier(
                    TRAIT_STAMINA_ID, traitSta, net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADD_VALUE),
                    net.minecraft.world.entity.EquipmentSlotGroup.MAINHAND);
        }


        // --- Legendary/Mythic stamina penalty (add_value flat) ---
        if (penaltySta != 0f) {
            base = base.withModifierAdded(EpicFightAttributes.MAX_STAMINA, new net.minecraft.world.entity.ai.attributes.AttributeModifier(
                    LEGENDARY_STAMINA_ID, penaltySta, net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADD_VALUE),
                    net.minecraft.world.entity.EquipmentSlotGroup.MAINHAND);
        }

        // Everything below needs the power, so a power-less item stops after the stamina entries.
        if (power == null) {
            return base;
        }

        // The damage value comes from the stack's enhancements, not the power itself. A zero
        // result adds no damage modifier.
        if (LegendaryEnhancements.damage(stack) != 0f) {
            base = base.withModifierAdded(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_DAMAGE, new net.minecraft.world.entity.ai.attributes.AttributeModifier(
                    POWER_DMG_ID, LegendaryEnhancements.damage(stack), net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADD_VALUE),
                    net.minecraft.world.entity.EquipmentSlotGroup.MAINHAND);
        }
        // Poise depends on whether the stack counts as heavy, so the same power can give different
        // poise on different stacks.
        if (power.swingPoise(CombatProperties.heavy(stack)) != 0f) {
            java.util.Optional<net.minecraft.core.Holder.Reference<net.minecraft.world.entity.ai.attributes.Attribute>> poise =
                    net.minecraft.core.registries.BuiltInRegistries.ATTRIBUTE.getHolder(POISE_ATTRIBUTE);
            // An unregistered poise attribute silently skips the poise modifier, while damage and
            // stamina are still applied.
            if (poise.isPresent()) {
                base = base.withModifierAdded(poise.get(), new net.minecraft.world.entity.ai.attributes.AttributeModifier(
                        POWER_POISE_ID, power.swingPoise(CombatProperties.heavy(stack)), net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADD_VALUE),
                        net.minecraft.world.entity.EquipmentSlotGroup.MAINHAND);
            }
        }
        // Applied last, under its own id, beside any trait and penalty stamina entries.
        if (powerSta != 0f) {
            base = base.withModifierAdded(EpicFightAttributes.MAX_STAMINA, new net.minecraft.world.entity.ai.attributes.AttributeModifier(
                    POWER_STAMINA_ID, powerSta, net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADD_VALUE),
                    net.minecraft.world.entity.EquipmentSlotGroup.MAINHAND);
        }
        return base;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, java.util.List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        // Roster items get only the enhancement lines and return before the power's name and
        // description.
        if (WeaponRoster.get(stack.getItem()) != null) {
            LegendaryEnhancements.appendTooltip(stack, tooltip);
            return;
        }
        // With no power, nothing beyond the vanilla lines is shown.
        if (power == null) {
            return;
        }
        tooltip.add(Component.translatable("unique_power.er_animations." + power.id())
                .withStyle(Style.EMPTY.withColor(TextColor.fromRgb(power.color()))));
        // Enhancement lines sit between the power's name and its description.
        LegendaryEnhancements.appendTooltip(stack, tooltip);
        // The generic power description only shows when no stones are socketed.
        if (LegendaryEnhancements.slots(stack).isEmpty()) {
            tooltip.add(Component.translatable("unique_power.er_animations." + power.id() + ".desc")
                    .withStyle(ChatFormatting.GRAY));
        }
    }
}
