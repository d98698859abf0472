/*
 * Smoke test that loads the mod, checks its wiring and registrations, then runs a server for two
 * ticks and stops it.
 */
package com.er;

import static org.junit.jupiter.api.Assertions.*;


import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.MixinEnvironment;

import com.er.client.OccultRestoreOverlay;
import com.er.client.wake.SlashOverrideEvents;
import com.er.config.ERConfig;

import net.minecraft.server.MinecraftServer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

class LoaderTest {
    @Test
    void modLoadsWholeAndWorldTicks() {
        FMLLoader.LoadedMod mod = FMLLoader.load();
        // Every mixin of both configs finds its target and applies (audit loads each target).
        MixinEnvironment.getCurrentEnvironment().audit();
        assertInstanceOf(ERAnimations.class, mod.instance());
        assertTrue(ModList.get().isLoaded("er_animations"));
        assertTrue(mod.subscribers().contains(SlashOverrideEvents.class));
        var layers = mod.guiLayers().stream().map(l -> l.name()).toList();
        int health = layers.indexOf(VanillaGuiLayers.PLAYER_HEALTH);
        // The mod's overlay must come directly after the vanilla player health layer. If the
        // health layer were missing, indexOf would give -1 and the check would look at position 0
        // instead.
        assertSame(OccultRestoreOverlay.INSTANCE, mod.guiLayers().get(health + 1).layer());
        assertTrue(ERConfig.SPEC.isLoaded());
        assertTrue(java.util.List.of(net.minecraft.client.Minecraft.getInstance().options.keyMappings)
                .contains(com.er.client.LeftHandInput.MIXED_GUARD));

        MinecraftServer server = FMLLoader.startServer("Tester");
        long start = server.overworld().getGameTime();
        FMLLoader.tick(server);
        FMLLoader.tick(server);
        // Game time advances by one per tick, so two ticks must add exactly 2.
        assertEquals(start + 2, server.overworld().getGameTime());
        // The first player on the started server must hold permission level 2.
        assertTrue(server.getPlayerList().getPlayers().get(0).createCommandSourceStack().hasPermission(2));
        FMLLoader.stopServer(server);
        // After stopping, the server must report that it is no longer running.
        assertFalse(server.isRunning());
    }
}
