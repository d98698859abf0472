package com.er;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.MixinEnvironment;

import com.er.client.OccultRestoreOverlay;
import com.er.client.wake.SlashOverrideEvents;
import com.er.combat.ElementalReach;
import com.er.combat.PowerstanceCombat;
import com.er.config.ERConfig;
import com.er.progression.ProgressionEvents;
import com.er.status.StatusEvents;
import com.er.status.StatusReactions;
import com.er.weapon.CoatingEvents;
import com.er.weapon.SlashFiring;
import com.er.weapon.TachiStats;
import com.er.weapon.WeaponPropertyEvents;

import net.minecraft.server.MinecraftServer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;

class LoaderTest {
    @Test
    void modLoadsWholeAndWorldTicks() throws ReflectiveOperationException {
        FMLLoader.LoadedMod mod = FMLLoader.load();
        // Every mixin of both configs finds its target and applies (audit loads each target).
        MixinEnvironment.getCurrentEnvironment().audit();
        assertInstanceOf(ERAnimations.class, mod.instance());
        assertTrue(ModList.get().isLoaded("er_animations"));
        assertTrue(mod.subscribers().contains(SlashOverrideEvents.class));
        var layers = mod.guiLayers().stream().map(l -> l.name()).toList();
        int health = layers.indexOf(VanillaGuiLayers.PLAYER_HEALTH);
        assertSame(OccultRestoreOverlay.INSTANCE, mod.guiLayers().get(health + 1).layer());
        String report = FMLLoader.report("er_animations");
        for (String part : new String[] {"mob_effect", "particle_type", "data_component_type", "item", "recipe_serializer",
                "creative_mode_tab", "skill", "animations", "weapon presets"}) {
            assertTrue(report.matches(".* " + part + " [1-9].*"), part + " missing in " + report);
        }
        assertTrue(ERConfig.SPEC.isLoaded());
        assertTrue(java.util.List.of(net.minecraft.client.Minecraft.getInstance().options.keyMappings)
                .contains(com.er.client.LeftHandInput.MIXED_GUARD));
        // Every game-bus handler class without @EventBusSubscriber is registered by the mod class.
        Field listeners = NeoForge.EVENT_BUS.getClass().getDeclaredField("listeners");
        listeners.setAccessible(true);
        Map<?, ?> registered = (Map<?, ?>) listeners.get(NeoForge.EVENT_BUS);
        for (Class<?> handler : new Class<?>[] {CoatingEvents.class, TachiStats.class, WeaponPropertyEvents.class,
                SlashFiring.class, PowerstanceCombat.class, ElementalReach.class, StatusEvents.class,
                StatusReactions.class, ProgressionEvents.class}) {
            assertTrue(registered.containsKey(handler), handler.getSimpleName());
        }

        MinecraftServer server = FMLLoader.startServer("Tester");
        long start = server.overworld().getGameTime();
        FMLLoader.tick(server);
        FMLLoader.tick(server);
        assertEquals(start + 2, server.overworld().getGameTime());
        assertTrue(server.getPlayerList().getPlayers().get(0).createCommandSourceStack().hasPermission(2));
        FMLLoader.stopServer(server);
        assertFalse(server.isRunning());
    }
}
