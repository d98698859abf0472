package com.er.weapon;

import com.er.config.ERConfig;
import com.er.gameasset.AssembledWeapons;
import com.er.gameasset.ERWeapons;
import com.er.item.GreatswordItem;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.ItemAttributeModifierEvent;

/**
 * Sets the attack damage and speed of assembled weapons, items using sword
 * stats, and Tachis.
 *
 * <p>Items of the mod's own namespace keep their modifiers. Assembled weapons
 * and sword-stat items get their base damage and speed replaced; Tachis that
 * are not greatswords get the configured damage and a fixed, lower attack speed.
 */
public final class TachiStats {

    /** Attack speed given to Tachis. */
    private static final double TACHI_ATTACK_SPEED = 1.0;

    /** Vanilla's base attack speed for every weapon. */
    private static final double VANILLA_ATTACK_SPEED_BASE = 4.0;

    /**
     * These ids differ from the vanilla base ids, so Tachi modifiers never overwrite the ones the
     * assembled branch sets.
     */
    private static final ResourceLocation DAMAGE_ID =
            ResourceLocation.fromNamespaceAndPath("er_animations", "tachi_attack_damage");
    private static final ResourceLocation SPEED_ID =
            ResourceLocation.fromNamespaceAndPath("er_animations", "tachi_attack_speed");

    private TachiStats() {}

    @SubscribeEvent
    public static void onItemAttributes(ItemAttributeModifierEvent event) {
        var item = event.getItemStack().getItem();
        var id = BuiltInRegistries.ITEM.getKey(item);
        // This runs before both branches, so a Tachi or assembled item registered under this
        // namespace is left untouched.
        if (id != null && "er_animations".equals(id.getNamespace())) return;
        var assembled = AssembledWeapons.profile(item);
        // This is checked before the Tachi test, so an assembled or sword-stat Tachi gets these
        // stats instead of the Tachi ones.
        if (assembled != null || AssemblyAssignment.usesSwordStats(item)) {
            // Sword-stat items without an assembly profile get 8 damage and 1.6 speed.
            float dmg = assembled == null ? 8f : assembled.damage();
            float spd = assembled == null ? 1.6f : assembled.speed();
            // Removing first leaves a single base modifier under each vanilla id.
            event.removeModifier(Attributes.ATTACK_DAMAGE, Item.BASE_ATTACK_DAMAGE_ID);
            event.removeModifier(Attributes.ATTACK_SPEED, Item.BASE_ATTACK_SPEED_ID);
            // The player's base of 1 damage and 4 speed is added to these, so 8 damage becomes +7
            // and 1.6 speed becomes -2.4.
            event.addModifier(Attributes.ATTACK_DAMAGE, new AttributeModifier(Item.BASE_ATTACK_DAMAGE_ID,
                    dmg - 1f, AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND);
            event.addModifier(Attributes.ATTACK_SPEED, new AttributeModifier(Item.BASE_ATTACK_SPEED_ID,
                    spd - 4f, AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND);
            return;
        }
        if (!ERWeapons.isTachi(event.getItemStack().getItem())) return;
        if (event.getItemStack().getItem() instanceof GreatswordItem) return; //greatsword Tachis keep their own stats

        // This drops every damage and speed modifier on the stack, not only the vanilla base ones.
        event.removeAllModifiersFor(Attributes.ATTACK_DAMAGE);
        event.removeAllModifiersFor(Attributes.ATTACK_SPEED);
        event.addModifier(Attributes.ATTACK_DAMAGE,
                new AttributeModifier(DAMAGE_ID, ERConfig.tachiAttackDamage(),
                        AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND);
        // 1.0 - 4.0 gives -3.0, for a total attack speed of 1.0.
        event.addModifier(Attributes.ATTACK_SPEED,
                new AttributeModifier(SPEED_ID, TACHI_ATTACK_SPEED - VANILLA_ATTACK_SPEED_BASE,
                        AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND);
    }
}
