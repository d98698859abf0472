package com.er.item;

import static com.er.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.er.registry.ERDataComponents;
import com.er.weapon.UniquePower;
import com.er.weapon.WeaponEnhancements;
import com.er.weapon.WeaponProperties;
import com.er.weapon.WeaponProperty;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.fml.loading.FMLLoader;

class WeaponItemsTest {
    private static List<String> tooltip(ItemStack stack) {
        return stack.getTooltipLines(Item.TooltipContext.EMPTY, null, TooltipFlag.NORMAL).stream()
                .map(Component::getString).toList();
    }

    @Test
    void katanaStopsOneShortOfBreakingAndSparesBlocks() {
        MinecraftServer server = FMLLoader.startServer("Smith");
        ServerPlayer player = server.getPlayerList().getPlayers().get(0);
        ItemStack katana = stack("uchigatana");
        int max = katana.getMaxDamage();
        katana.setDamageValue(max - 3);
        katana.hurtAndBreak(10, player, broken -> fail("the katana broke"));
        katana.hurtAndBreak(10, player, broken -> fail("the katana broke"));
        assertEquals(max - 1, katana.getDamageValue());
        assertFalse(katana.getItem().canAttackBlock(null, server.overworld(), null, player));
        FMLLoader.stopServer(server);
    }

    @Test
    void attributesCarryConfiguredDamageTraitAndPower() throws ReflectiveOperationException {
        config("WEAPON_DAMAGE", null, List.of("er_animations:uchigatana=9"));
        ItemStack katana = stack("uchigatana");
        var mods = katana.getItem().getDefaultAttributeModifiers(katana);
        assertEquals(8, amount(mods, "base_attack_damage"), 1e-6);
        assertEquals(-2.4, amount(mods, "base_attack_speed"), 1e-6);
        assertEquals(2, amount(mods, "katana_trait_stamina"), 1e-6);
        config("WEAPON_DAMAGE", null, List.of());
        ItemStack zweihander = stack("zweihander");
        mods = zweihander.getItem().getDefaultAttributeModifiers(zweihander);
        assertEquals(10, amount(mods, "base_attack_damage"), 1e-6);
        assertEquals(-2, amount(mods, "trait_stamina"), 1e-6);

        config("POWER_POISE", UniquePower.GREATSHOVEL, 20.0);
        config("POWER_STAMINA", UniquePower.GREATSHOVEL, 4.0);
        ItemStack shovel = stack("greatshovel");
        mods = shovel.getItem().getDefaultAttributeModifiers(shovel);
        // Heavy is retired on a legendary: its flat damage and stamina cost are gone.
        assertEquals(8, amount(mods, "base_attack_damage"), 1e-6);
        assertTrue(Double.isNaN(amount(mods, "legendary_trait_stamina")));
        assertEquals(3, amount(mods, "unique_damage"), 1e-6);
        assertEquals(4, amount(mods, "unique_stamina"), 1e-6);
        assertTrue(Double.isNaN(amount(mods, "unique_poise")), "no poise attribute registered yet");
        register(BuiltInRegistries.ATTRIBUTE, "epicfight_poise:poise", new Attribute("poise", 0, 0, 1024));
        assertEquals(20, amount(shovel.getItem().getDefaultAttributeModifiers(shovel), "unique_poise"), 1e-6);
        config("POWER_POISE", UniquePower.GREATSHOVEL, 0.0);
        config("POWER_STAMINA", UniquePower.GREATSHOVEL, 0.0);
    }

    @Test
    void tooltipsShowPropertyTraitPowerAndEnhancements() {
        // The innate line of a non-legendary skin comes from CoatingEvents on ItemTooltipEvent.
        assertEquals(List.of("Bloody Uchigatana", "Bloody", "Builds up bleeding.", "Light", "Blood Lord ×2"),
                tooltip(stack("uchigatana_bloody")));
        assertEquals(List.of("Dark Moon Greatsword", "Dark Moon", "Dark Moon", "Night"), tooltip(stack("dark_moon_greatsword")));
        ItemStack axe = stack("greataxe");
        WeaponProperties.set(axe, WeaponProperty.SHARP);
        assertEquals(List.of("Greataxe", "Heavy", "Sharp", "Consecutive hits stack bonus damage."), tooltip(axe));
        assertEquals(1, tooltip(ItemStack.EMPTY).size());
    }

    @Test
    void legacyPropertyMigratesOnServerInventoryTick() {
        MinecraftServer server = FMLLoader.startServer("Keeper");
        ServerPlayer player = server.getPlayerList().getPlayers().get(0);
        ItemStack axe = stack("greataxe");
        WeaponProperties.set(axe, WeaponProperty.SHARP);
        axe.getItem().inventoryTick(axe, Minecraft.getInstance().level, player, 0, true);
        assertFalse(axe.isEnchanted(), "the client leaves migration to the server");
        axe.getItem().inventoryTick(axe, server.overworld(), player, 3, false);
        assertEquals(1, WeaponEnhancements.level(axe, WeaponProperty.SHARP));
        assertNull(axe.get(ERDataComponents.PROPERTY.get()), "the legacy component is cleared");
        FMLLoader.stopServer(server);
    }
}
