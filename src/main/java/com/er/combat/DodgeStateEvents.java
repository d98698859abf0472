package com.er.combat;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Per-player sneak-attack state is reset on login, logout, respawn and dimension change, so it
 * never carries across those transitions.
 */
@EventBusSubscriber(modid = "er_animations")
public final class DodgeStateEvents {
    private DodgeStateEvents() {
    }

    @SubscribeEvent
    public static void onTick(final ServerTickEvent.Post ignored) {
        SneakAttackTracker.tick();
    }

    @SubscribeEvent
    public static void onLogin(final PlayerEvent.PlayerLoggedInEvent event) {
        clear(event);
    }

    @SubscribeEvent
    public static void onLogout(final PlayerEvent.PlayerLoggedOutEvent event) {
        clear(event);
    }

    @SubscribeEvent
    public static void onRespawn(final PlayerEvent.PlayerRespawnEvent event) {
        clear(event);
    }

    @SubscribeEvent
    public static void onDimensionChange(final PlayerEvent.PlayerChangedDimensionEvent event) {
        clear(event);
    }

    private static void clear(final PlayerEvent event) {
        if (event.getEntity() instanceof ServerPlayer player)
            SneakAttackTracker.clear(player.getUUID());
    }

    /**
     * Static state outlives a server session in the same JVM, so it is cleared on both stop and
     * start.
     */
    @SubscribeEvent
    public static void onStopped(final ServerStoppedEvent ignored) {
        SneakAttackTracker.clearAll();
    }

    @SubscribeEvent
    public static void onStarting(final ServerStartingEvent ignored) {
        SneakAttackTracker.clearAll();
    }

    /**
     * This subscribes to the same tick event as onTick. No order between the two is set here.
     */
    @SubscribeEvent
    public static void tickPending(final ServerTickEvent.Post event) {
        JumpAttackInput.tickPending(event.getServer());
    }
}
