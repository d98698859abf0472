/*
 * A sword item whose durability loss is clamped so it never breaks and which cannot break blocks.
 * Its per-stack attribute modifiers start from the tier's sword attributes and this item's own
 * damage and speed, pass through the configured damage, drop the trait's flat damage, then gain
 * main-hand max-stamina modifiers from the stack's trait and legendary penalty. Each inventory
 * tick migrates the stack's enhancement data, and the tooltip adds the stack's weapon property
 * (unless plain) and its trait.
 */
package com.er.item;

import com.er.config.ERConfig;
import com.er.weapon.PropertyWeapon;
import com.er.weapon.WeaponProperties;
import com.er.weapon.WeaponProperty;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.ItemAttributeModifiers;

import org.jetbrains.annotations.Nullable;

import yesman.epicfight.registry.entries.EpicFightAttributes;

/**
 * Katanas: a plain {@link SwordItem} that <b>never breaks</b> from durability
 * loss and cannot attack blocks. Shows its weapon property and trait in the tooltip.
 */
public class KatanaItem extends SwordItem implements PropertyWeapon {

    /**
     * Runs on every inventory tick of the stack, after the vanilla tick, so migration keeps being
     * reapplied for as long as the item sits in an inventory.
     */
    @Override
    public void inventoryTick(ItemStack stack, net.minecraft.world.level.Level level, net.minecraft.world.entity.Entity entity, int slot, boolean selected) {
        super.inventoryTick(stack, level, entity, slot, selected);
        com.er.weapon.WeaponEnhancements.migrate(stack, level);
    }

    // --- attribute modifier ids ---
    private static final net.minecraft.resources.ResourceLocation LEGENDARY_STAMINA_ID = net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("er_animations", "legendary_stamina_penalty");
    private static final net.minecraft.resources.ResourceLocation PROP_DMG_ID = net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("er_animations", "katana_property_damage");
    private static final net.minecraft.resources.ResourceLocation PROP_STAMINA_ID = net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("er_animations", "katana_property_stamina");
    /**
     * Id of the flat max-stamina modifier that getDefaultAttributeModifiers(ItemStack) adds for
     * the stack's trait.
     */
    private static final net.minecraft.resources.ResourceLocation TRAIT_STAMINA_ID = net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("er_animations", "katana_trait_stamina");

    /**
     * Kept here because the super constructor receives only the tier and properties; these values
     * feed createAttributes in getDefaultAttributeModifiers().
     */
    private final int attackDamage;
    private final float attackSpeed;

    public KatanaItem(net.minecraft.world.item.Tier tier, int attackDamage, float attackSpeed, Item.Properties properties) {
        super(tier, properties);
        this.attackDamage = attackDamage;
        this.attackSpeed = attackSpeed;
    }

    /** Durability loss is capped so the item never breaks. */
    @Override
    public <T extends net.minecraft.world.entity.LivingEntity> int damageItem(ItemStack stack, int amount, @Nullable T entity, Consumer<Item> onBroken) {
        // Returns the amount of durability damage to apply, cut to what leaves exactly one point.
        // With max damage 100 and current damage 97, a hit of 5 becomes min(5, 100 - 1 - 97) = 2,
        // which stops at 99. At 99 the cap is 0, and Math.max turns any negative headroom into 0.
        return Math.max(0, Math.min(amount, stack.getMaxDamage() - 1 - stack.getDamageValue()));
    }

    /** Item-wide: the tier's sword attributes with this item's damage and speed and the configured damage. */
    @Override
    public ItemAttributeModifiers getDefaultAttributeModifiers() {
        // Built fresh on every call, with nothing cached, so a change in the configured damage
        // shows up on the next query.
        return ERConfig.withConfiguredDamage(this, SwordItem.createAttributes(getTier(), attackDamage, attackSpeed));
    }

    // Tier-derived sword attributes with the configured damage, plus flat max-stamina modifiers from trait and legendary penalty.
    @Override
    public ItemAttributeModifiers getDefaultAttributeModifiers(ItemStack stack) {
        // Starts from the item-wide set, so the per-stack stamina entries are layered on top of
        // the configured damage.
        ItemAttributeModifiers base = getDefaultAttributeModifiers();
        // Strip the trait's flat base-damage addition.
        base = com.er.weapon.LegendaryBalance.withRemovedTraitDamage(stack, base);
        // Both bonus arguments are zero because a katana has no power; only the trait and penalty
        // parts of the result are used.
        com.er.weapon.LegendaryBalance.Stamina stamina = com.er.weapon.LegendaryBalance.stamina(stack, 0f, 0f);
        float traitSta = stamina.trait();
        float penaltySta = stamina.penalty();
        // If neither source changes stamina, the stack keeps the stripped base and no zero-valued
        // modifiers are added.
        if (traitSta == 0f && penaltySta == 0f) {
            return base;
        }

        // --- trait stamina pools (add_value flat) ---
        if (traitSta != 0f) {
            // Added to the main-hand slot group only, so the stamina change applies only while the
            // katana is held in the main hand.
            base = base.withModifierAdded(EpicFightAttributes.MAX_STAMINA, new net.minecraft.world.entity.ai.attributes.AttributeModifier(
                    TRAIT_STAMINA_ID, traitSta, net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADD_VALUE),
                    net.minecraft.world.entity.EquipmentSlotGroup.MAINHAND);
        }


        // --- Legendary/Mythic stamina penalty (add_value flat) ---
        if (penaltySta != 0f) {
            // Uses its own id, separate from the trait modifier, so a stack can carry both entries
            // at once.
            base = base.withModifierAdded(EpicFightAttributes.MAX_STAMINA, new net.minecraft.world.entity.ai.attributes.AttributeModifier(
                    LEGENDARY_STAMINA_ID, penaltySta, net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADD_VALUE),
                    net.minecraft.world.entity.EquipmentSlotGroup.MAINHAND);
        }

        return base;
    }

    /**
     * Returning false stops a player holding the katana from breaking the block being hit.
     */
    @Override
    public boolean canAttackBlock(net.minecraft.world.level.block.state.BlockState state,
                                  net.minecraft.world.level.Level level,
                                  net.minecraft.core.BlockPos pos,
                                  net.minecraft.world.entity.player.Player player) {
        return false;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, java.util.List<Component> tooltip, TooltipFlag flag) {
        // Vanilla lines come first, so the property and trait lines always follow them.
        super.appendHoverText(stack, context, tooltip, flag);
        WeaponProperty prop = WeaponProperties.get(stack);
        // A null property and the plain property both add nothing. Otherwise it adds the name in
        // the property's colour and a gray description keyed as the name key plus ".desc".
        if (prop != null && prop != WeaponProperty.PLAIN) {
            tooltip.add(Component.translatable("weapon_property.er_animations." + prop.id())
                    .withStyle(Style.EMPTY.withColor(TextColor.fromRgb(prop.color()))));
            tooltip.add(Component.translatable("weapon_property.er_animations." + prop.id() + ".desc")
                    .withStyle(ChatFormatting.GRAY));
        }
        // Checked independently of the property, so a trait shows even on a plain katana. Only its
        // coloured name is added, with no description line.
        com.er.weapon.WeaponTrait trait = com.er.weapon.WeaponTraits.get(stack);
        if (trait != null) {
            tooltip.add(Component.translatable("weapon_trait.er_animations." + trait.id())
                    .withStyle(Style.EMPTY.withColor(TextColor.fromRgb(trait.color()))));
        }
    }
}
