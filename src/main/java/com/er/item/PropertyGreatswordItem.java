/*
 * A greatsword whose property is read from the stack at runtime. Its per-stack attributes take the
 * greatsword's modifiers, drop the trait's flat damage and add main-hand max-stamina entries for
 * the trait and the legendary penalty. The tooltip adds the property's coloured name and gray
 * description unless the property is null or plain.
 */
package com.er.item;

import com.er.weapon.PropertyWeapon;
import com.er.weapon.WeaponProperties;
import com.er.weapon.WeaponProperty;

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
 * A {@link GreatswordItem} carrying the data-driven weapon property through a
 * {@link PropertyWeapon}. Properties are read at runtime, so every property
 * shares this one class.
 */
public class PropertyGreatswordItem extends GreatswordItem implements PropertyWeapon {

    // --- attribute modifier ids ---
    private static final net.minecraft.resources.ResourceLocation LEGENDARY_STAMINA_ID = net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("er_animations", "legendary_stamina_penalty");
    private static final net.minecraft.resources.ResourceLocation PROP_DMG_ID = net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("er_animations", "property_damage");
    private static final net.minecraft.resources.ResourceLocation PROP_STAMINA_ID = net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("er_animations", "property_stamina");
    /**
     * Id of the flat max-stamina modifier added for the stack's trait.
     */
    private static final net.minecraft.resources.ResourceLocation TRAIT_STAMINA_ID = net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("er_animations", "trait_stamina");

    public PropertyGreatswordItem(net.minecraft.world.item.Tier tier, int attackDamage, float attackSpeed, Item.Properties properties) {
        super(tier, attackDamage, attackSpeed, properties);
    }

    /**
     * Builds on the greatsword's per-stack modifiers, then follows the same stamina steps as the
     * katana, with zero passed for both bonus arguments.
     */
    @Override
    public ItemAttributeModifiers getDefaultAttributeModifiers(ItemStack stack) {
        ItemAttributeModifiers base = super.getDefaultAttributeModifiers(stack);
        base = com.er.weapon.LegendaryBalance.withRemovedTraitDamage(stack, base);
        com.er.weapon.LegendaryBalance.Stamina stamina = com.er.weapon.LegendaryBalance.stamina(stack, 0f, 0f);
        float traitSta = stamina.trait();
        float penaltySta = stamina.penalty();
        // With no trait or penalty stamina, the stack keeps the stripped base unchanged.
        if (traitSta == 0f && penaltySta == 0f) {
            return base;
        }

        // --- trait stamina pools (add_value flat) ---
        if (traitSta != 0f) {
            // Main-hand only, so the stamina change applies just while the sword is held there.
            base = base.withModifierAdded(EpicFightAttributes.MAX_STAMINA, new net.minecraft.world.entity.ai.attributes.AttributeModifier(
                    TRAIT_STAMINA_ID, traitSta, net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADD_VALUE),
                    net.minecraft.world.entity.EquipmentSlotGroup.MAINHAND);
        }


        // --- Legendary/Mythic stamina penalty (add_value flat) ---
        if (penaltySta != 0f) {
            // Uses a separate id from the trait modifier, so both entries can coexist on one
            // stack.
            base = base.withModifierAdded(EpicFightAttributes.MAX_STAMINA, new net.minecraft.world.entity.ai.attributes.AttributeModifier(
                    LEGENDARY_STAMINA_ID, penaltySta, net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADD_VALUE),
                    net.minecraft.world.entity.EquipmentSlotGroup.MAINHAND);
        }

        return base;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, java.util.List<Component> tooltip, TooltipFlag flag) {
        // Vanilla lines first. Nothing follows them unless the stack has a non-plain property.
        super.appendHoverText(stack, context, tooltip, flag);
        WeaponProperty prop = WeaponProperties.get(stack);
        // A null property is treated the same as plain: no property lines.
        if (prop == null || prop == WeaponProperty.PLAIN) {
            return;
        }
        // The name key is the property id under the mod's prefix, coloured with the property's RGB
        // value.
        tooltip.add(Component.translatable("weapon_property.er_animations." + prop.id())
                .withStyle(Style.EMPTY.withColor(TextColor.fromRgb(prop.color()))));
        // The description key is the name key plus ".desc", drawn in gray below the name.
        tooltip.add(Component.translatable("weapon_property.er_animations." + prop.id() + ".desc")
                .withStyle(ChatFormatting.GRAY));
    }
}
