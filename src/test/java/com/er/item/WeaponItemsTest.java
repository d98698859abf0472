/*
 * Checks weapon items in a simulated game: durability that stops one point short of breaking, a
 * legacy property component that becomes an enchantment on the server's player tick, attribute
 * modifiers fed by config values and unique powers, and tooltip text. Config entries and
 * registries are shared across tests through the TestGame helpers, so the attribute test puts each
 * config value it changes back to its neutral setting before returning.
 */
package com.er.item;

import static com.er.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.er.registry.ERDataComponents;
import com.er.weapon.UniquePower;
import com.er.weapon.WeaponProperties;
import com.er.weapon.WeaponProperty;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.fml.loading.FMLLoader;

class WeaponItemsTest {
    /**
     * Renders the tooltip with an empty context, no player and normal flags, then reduces each
     * line to plain text so a test can compare the whole list through its toString.
     */
    private static List<String> tooltip(ItemStack stack) {
        return stack.getTooltipLines(Item.TooltipContext.EMPTY, null, TooltipFlag.NORMAL).stream().map(Component::getString).toList();
    }

    @Test
    void katanaStopsShortOfBreakingAndLegacyPropertyMigrates() {
        var server = FMLLoader.startServer("Smith");
        var player = server.getPlayerList().getPlayers().get(0);
        ItemStack katana = stack("uchigatana");
        // Only 3 points of durability remain, so two 10-point hits would go well past breaking;
        // the katana must instead settle at one point below its maximum, and the break callback
        // must never run.
        katana.setDamageValue(katana.getMaxDamage() - 3);
        for (int i = 0; i < 2; i++) katana.hurtAndBreak(10, player, broken -> fail("the katana broke"));
        assertEquals(katana.getMaxDamage() - 1, katana.getDamageValue());
        // The katana also declines to attack blocks for this player.
        assertFalse(katana.getItem().canAttackBlock(null, server.overworld(), null, player));
        ItemStack axe = stack("greataxe");
        WeaponProperties.set(axe, WeaponProperty.SHARP);
        // The property set just above shows up right after the Heavy line and before the last
        // line.
        assertEquals("[Greataxe, Heavy, Sharp, Consecutive hits stack bonus damage.]", tooltip(axe).toString());
        // Carried stacks tick each player tick.
        Minecraft.getInstance().player.setItemInHand(InteractionHand.OFF_HAND, axe);
        // The stack sits only in the client player's hand here, so a tick must leave it
        // unmigrated.
        FMLLoader.tick(server);
        assertFalse(axe.isEnchanted(), "the client leaves migration to the server");
        // The same stack instance now goes to the server player, whose tick performs the migration
        // in place.
        player.setItemInHand(InteractionHand.OFF_HAND, axe);
        FMLLoader.tick(server);
        assertTrue(axe.isEnchanted() && axe.get(ERDataComponents.PROPERTY.get()) == null, "enchanted, legacy cleared");
        FMLLoader.stopServer(server);
    }

    @Test
    void attributesCarryConfiguredDamageTraitAndPower() throws ReflectiveOperationException {
        // The uchigatana is configured to 9 damage only while its modifiers are read; the
        // base_attack_damage modifier comes out at 8, one below that figure.
        config("WEAPON_DAMAGE", null, List.of("er_animations:uchigatana=9"));
        var mods = item("uchigatana").getDefaultAttributeModifiers(stack("uchigatana"));
        config("WEAPON_DAMAGE", null, List.of());
        // The float cast keeps float rounding, so the list equality matches a speed stored as a
        // float rather than the double -2.4.
        assertEquals(List.of(8.0, (double) -2.4f, 2.0), List.of(amount(mods, "base_attack_damage"), amount(mods, "base_attack_speed"),
                amount(mods, "katana_trait_stamina")));
        mods = item("zweihander").getDefaultAttributeModifiers(stack("zweihander"));
        assertEquals(-2, amount(mods, "trait_stamina"), 1e-6);
        config("POWER_POISE", UniquePower.GREATSHOVEL, 20.0);
        config("POWER_STAMINA", UniquePower.GREATSHOVEL, 4.0);
        mods = item("greatshovel").getDefaultAttributeModifiers(stack("greatshovel"));
        // Heavy is retired on a legendary: its flat damage and stamina cost are gone.
        assertEquals(List.of(8.0, 3.0, 4.0), List.of(amount(mods, "base_attack_damage"), amount(mods, "unique_damage"),
                amount(mods, "unique_stamina")));
        // The sum is NaN if either lookup is NaN, which amount gives for a missing modifier;
        // unique_poise needs a poise attribute to exist.
        assertTrue(Double.isNaN(amount(mods, "legendary_trait_stamina") + amount(mods, "unique_poise")), "no poise attribute");
        // Once an attribute is registered under that id, the configured 20 poise appears as
        // unique_poise on a freshly read stack.
        register(BuiltInRegistries.ATTRIBUTE, "epicfight_poise:poise", new Attribute("poise", 0, 0, 1024));
        assertEquals(20, amount(item("greatshovel").getDefaultAttributeModifiers(stack("greatshovel")), "unique_poise"), 1e-6);
        // Both power values go back to 0 so later tests see the greatshovel without them.
        config("POWER_POISE", UniquePower.GREATSHOVEL, 0.0);
        config("POWER_STAMINA", UniquePower.GREATSHOVEL, 0.0);
    }

    @Test
    void tooltipsShowPropertyTraitPowerAndEnhancements() {
        // The innate line of a non-legendary skin comes from CoatingEvents on ItemTooltipEvent.
        assertEquals("[Bloody Uchigatana, Bloody, Builds up bleeding., Light, Blood Lord ×2]", tooltip(stack("uchigatana_bloody")).toString());
        assertEquals("[Dark Moon Greatsword, Dark Moon, Dark Moon, Night]", tooltip(stack("dark_moon_greatsword")).toString());
        // An empty stack still yields a single tooltip line.
        assertEquals(1, tooltip(ItemStack.EMPTY).size());
    }
}
