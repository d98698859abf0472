/*
 * Passes an essence discovery to the weapon-arts invasion code through a static method found by
 * reflection on first use; its result is ignored.
 */
package com.er.compat;

import java.lang.reflect.Method;

import net.minecraft.server.level.ServerPlayer;

/**
 * Hands an essence discovery to the weapon-arts invasions, which may send an invader after the
 * player. Reached by reflection; without the mod a discovery brings no invader.
 */
public final class EssenceInvaders {
    private static Method discovered;
    private static boolean probed;

    private EssenceInvaders() {}

    public static void onDiscovery(ServerPlayer player) {
        if (player == null) return;
        try {
            if (!probed) {
                // Setting probed first means a missing class is looked up only once per session.
                probed = true;
                discovered = Class.forName("com.bk.arts.invasion.Invasions", false,
                        EssenceInvaders.class.getClassLoader()).getMethod("onEssenceDiscovery", ServerPlayer.class);
            }
            // The early null check means the invasion code is only ever handed a real player.
            if (discovered != null) discovered.invoke(null, player);
        } catch (ReflectiveOperationException | LinkageError unavailable) {
            // A failed hand-off turns the bridge off for the session.
            discovered = null;
        }
    }
}
