/*
 * Event handlers connect the weapon coating and enhancement helpers to game events. A pre-tick
 * handler advances the coatings on both held items on the server using the current game time. The
 * attribute handler turns enhancement and coating bonuses into flat main-hand modifiers. Anvil
 * combination and tooltip lines are handed off to EnhancementAnvil and LegendaryEnhancements. A
 * command adds one subcommand per coating kind. The handlers keep no state of their own; coating
 * and enhancement data is reached through WeaponCoatings and WeaponEnhancements with the stack
 * involved.
 */
package com.er.weapon;

import com.er.item.LegendaryGreatswordItem;

import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.AnvilUpdateEvent;
import net.neoforged.neoforge.event.ItemAttributeModifierEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

import yesman.epicfight.registry.entries.EpicFightAttributes;

/**
 * Events for weapon coatings and enhancements: coating ticks, attribute modifiers, the anvil, tooltips and the
 * coating command.
 */
public final class CoatingEvents {
    private CoatingEvents() {
    }

    /**
     * Ticks the coatings on a living entity's held weapons, server side only.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void tick(EntityTickEvent.Pre event) {
        // Non-living entities are skipped, and client-side ticks return early, so coatings are
        // ticked only by the server.
        if (!(event.getEntity() instanceof LivingEntity living) || living.level().isClientSide) return;
        // Both hands are ticked against the same game-time reading.
        long now = living.level().getGameTime();
        WeaponCoatings.tick(living.getMainHandItem(), now);
        // The off-hand weapon's coating ticks too.
        WeaponCoatings.tick(living.getOffhandItem(), now);
    }

    /**
     * Adds the enhancement and coating bonuses as main-hand attribute modifiers.
     */
    @SubscribeEvent
    public static void attributes(ItemAttributeModifierEvent event) {
        // The add helper builds the modifier id as "enhancement_" plus its key. The damage bonus
        // becomes enhancement_simple and the stamina bonus becomes enhancement_refined.
        add(event, Attributes.ATTACK_DAMAGE, "simple", WeaponEnhancements.damage(event.getItemStack()));
        add(event, EpicFightAttributes.MAX_STAMINA, "refined", WeaponEnhancements.stamina(event.getItemStack()));

        // The coating's flat damage bonus.
        float coating = WeaponCoatings.flatDamage(event.getItemStack());
        // A coating bonus of zero or less adds nothing. Its id, coating_damage, differs from
        // enhancement_simple, so both modifiers can apply to attack damage at once.
        if (coating > 0) {
            event.addModifier(Attributes.ATTACK_DAMAGE,
                    new AttributeModifier(ResourceLocation.fromNamespaceAndPath("er_animations",
                            "coating_damage"), coating, AttributeModifier.Operation.ADD_VALUE),
                    EquipmentSlotGroup.MAINHAND);
        }
    }

    /**
     * Only a positive amount creates a modifier. Every modifier it builds is a flat ADD_VALUE
     * bonus limited to the main hand.
     */
    private static void add(ItemAttributeModifierEvent event, Holder<Attribute> attr, String id, float amount) {
        if (amount > 0) event.addModifier(attr, new AttributeModifier(ResourceLocation.fromNamespaceAndPath(
                "er_animations", "enhancement_" + id), amount, AttributeModifier.Operation.ADD_VALUE),
                EquipmentSlotGroup.MAINHAND);
    }

    /**
     * Enhancement combination in the anvil.
     */
    @SubscribeEvent
    public static void enchantmentAnvil(AnvilUpdateEvent event) {
        EnhancementAnvil.combine(event);
    }

    /**
     * Appends the legendary enhancement lines to an item's tooltip.
     */
    @SubscribeEvent
    public static void innateTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        // Legendary greatswords are skipped here.
        if (stack.getItem() instanceof LegendaryGreatswordItem) return;
        // The lines are appended to the event's tooltip list in place.
        LegendaryEnhancements.appendTooltip(stack, event.getToolTip());
    }

    /**
     * {@code /ercoat <kind>} applies a coating to the player's main-hand weapon. Requires permission level 2.
     */
    @SubscribeEvent
    public static void commands(RegisterCommandsEvent event) {
        var root = Commands.literal("ercoat").requires(s -> s.hasPermission(2));
        for (WeaponCoatings.Kind kind : WeaponCoatings.Kind.values()) {
            // Each subcommand literal is the kind's enum name in lower case.
            root.then(Commands.literal(kind.name().toLowerCase(Locale.ROOT))
                    .executes(ctx -> {
                        ServerPlayer player = ctx.getSource().getPlayerOrException();
                        // apply receives the upper-case enum name and the current game time. A
                        // false result is reported to the sender as a failure.
                        boolean applied = WeaponCoatings.apply(player.getMainHandItem(),
                                kind.name(), player.level().getGameTime());
                        if (!applied) ctx.getSource().sendFailure(Component.literal("This weapon cannot be coated."));
                        else ctx.getSource().sendSuccess(() -> Component.literal("Coated with "
                                + kind.name().toLowerCase(Locale.ROOT) + " for " + WeaponCoatings.DURATION + " ticks."), true);
                        // The command returns 1 when the coating was applied and 0 when it was
                        // not.
                        return applied ? 1 : 0;
                    }));
        }
        // Registration comes after the loop, so the root already carries every kind's subcommand.
        event.getDispatcher().register(root);
    }
}
