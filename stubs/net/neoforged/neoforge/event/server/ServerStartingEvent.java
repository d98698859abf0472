// Stand-in for NeoForge's ServerStartingEvent, posted on the game bus by the stand-in server's lifecycle.
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.Event;

public class ServerStartingEvent extends Event {
    /**
     * Kept without NeoForge's getServer().
     */
    private final MinecraftServer server;

    public ServerStartingEvent(MinecraftServer server) { this.server = server; }
}
