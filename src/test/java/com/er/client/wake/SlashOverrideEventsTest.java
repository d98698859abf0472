/*
 * Checks the lifetime of slash overrides held for an entity id on the client. An override set for
 * 2 survives two ticks and is gone on the third. Unloading a server-side level leaves overrides
 * alone, while a client logout or an unload of the client's own level clears them.
 */
package com.er.client.wake;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;

class SlashOverrideEventsTest {
    @Test
    void overridesExpireWithTheClientTickAndClearOnLogoutAndClientUnload() {
        MinecraftServer server = FMLLoader.startServer("Watcher");
        Minecraft mc = Minecraft.getInstance();
        // A second client player is added so that the overrides are keyed by an entity other than
        // the local player.
        LocalPlayer mob = new LocalPlayer(mc.level, "Mob");
        mc.level.addFreshEntity(mob);
        SlashOverride.set(mob.getId(), "fiery", 2);
        FMLLoader.tick(server);
        FMLLoader.tick(server);
        assertEquals("fiery", SlashOverride.get(mob).wakeKey());
        // The third tick takes the count of 2 past zero, so the override is removed.
        FMLLoader.tick(server);
        assertNull(SlashOverride.get(mob));

        SlashOverride.set(mob.getId(), "holy", 100);
        // Unloading the server's overworld is a server-side level event and must not touch client
        // overrides.
        NeoForge.EVENT_BUS.post(new LevelEvent.Unload(server.overworld()));
        assertNotNull(SlashOverride.get(mob));
        // Logging out clears the other entity's override too, not only the local player's.
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(mc.player));
        assertNull(SlashOverride.get(mob));

        SlashOverride.set(mob.getId(), "holy", 100);
        // Unloading the client's own level clears every override.
        NeoForge.EVENT_BUS.post(new LevelEvent.Unload(mc.level));
        assertNull(SlashOverride.get(mob));
        FMLLoader.stopServer(server);
    }
}
