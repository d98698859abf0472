package com.er;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.er.client.OccultRestoreOverlay;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;

/**
 * The mod's entry point: joins its registries, mod-bus listeners, config and game-bus handlers to
 * the running game.
 */
@Mod("er_animations")
public final class ERAnimations {
    public static final Logger LOGGER = LogManager.getLogger("er_animations");

    public ERAnimations(IEventBus modBus, ModContainer container) {
        // Client-only parts are touched only on the client, so a dedicated server never loads them.
        if (FMLEnvironment.dist.isClient()) {
            modBus.addListener(OccultRestoreOverlay::onRegisterOverlays);
        }
    }
}
