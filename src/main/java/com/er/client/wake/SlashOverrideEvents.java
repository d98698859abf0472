package com.er.client.wake;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.event.level.LevelEvent;

/** Client event hooks for {@link SlashOverride} upkeep; all listeners
    live only on the logical client. */
@EventBusSubscriber(modid = "er_animations", value = Dist.CLIENT)
public final class SlashOverrideEvents {

    private SlashOverrideEvents() {}

    /**
     * Runs after every client tick, so expired or orphaned overrides are evicted even for mobs
     * that are never queried.
     */
    @SubscribeEvent
    public static void onTick(ClientTickEvent.Post event) {
        SlashOverride.tick();
    }

    /** Never retain an override (and a level/mob reference) across
        sessions. */
    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        SlashOverride.clear();
    }

    /** Per-world backup behind the weak world identity and the rewind
        check in {@link SlashOverride}. */
    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        // Server-side level unloads, as in an integrated server, leave client overrides alone.
        if (event.getLevel().isClientSide()) SlashOverride.clear();
    }
}
