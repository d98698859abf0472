/*
 * A greatsword item that keeps its own damage and speed so it can rebuild sword attributes on
 * demand. It runs the legacy-property migration on every inventory tick and adds a trait line to
 * the tooltip. Attribute lookup always starts from the tier's sword attributes and passes them
 * through ERConfig for the configured damage.
 */
package com.er.item;

import com.er.config.ERConfig;
import com.er.weapon.WeaponEnhancements;
import com.er.weapon.WeaponTrait;
import com.er.weapon.WeaponTraits;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;

/**
 * Greatswords: a {@link SwordItem} whose item-wide attributes, which stacks take by default, are the
 * tier's sword attributes with the configured damage. Subclasses add property, power and stamina modifiers on top, and
 * strip trait damage themselves.
 */
public class GreatswordItem extends SwordItem {
    /** Kept to build the sword attributes, as the super constructor takes only tier and properties. */
    private final int attackDamage;
    /**
     * Paired with attackDamage; both only feed createAttributes in getDefaultAttributeModifiers.
     */
    private final float attackSpeed;

    public GreatswordItem(Tier tier, int attackDamage, float attackSpeed, Item.Properties properties) {
        super(tier, properties);
        this.attackDamage = attackDamage;
        this.attackSpeed = attackSpeed;
    }

    /** Legacy greatsword properties move to enchantments while the stack sits in an inventory. */
    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        super.inventoryTick(stack, level, entity, slot, selected);
        // Migration runs after super's tick, for a stack in any slot and not only the selected
        // one.
        WeaponEnhancements.migrate(stack, level);
    }

    @Override
    public ItemAttributeModifiers getDefaultAttributeModifiers() {
        // The attributes are rebuilt from tier, attackDamage and attackSpeed on every call rather
        // than cached, then handed to withConfiguredDamage.
        return ERConfig.withConfiguredDamage(this, SwordItem.createAttributes(getTier(), attackDamage, attackSpeed));
    }

    /** Adds the weapon trait line, coloured like the trait. */
    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        // A stack without a trait gets no extra line. Otherwise the key is
        // "weapon_trait.er_animations." plus the trait id, coloured with trait.color() read as an
        // RGB int. The line is added after super's lines, so it appears below them.
        WeaponTrait trait = WeaponTraits.get(stack);
        if (trait != null) {
            tooltip.add(Component.translatable("weapon_trait.er_animations." + trait.id())
                    .withStyle(Style.EMPTY.withColor(TextColor.fromRgb(trait.color()))));
        }
    }
}
