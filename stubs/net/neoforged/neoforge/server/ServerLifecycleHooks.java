// Stand-in for NeoForge's ServerLifecycleHooks: the running (integrated) server.
package net.neoforged.neoforge.server;

import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleHooks {
    private static volatile MinecraftServer currentServer;

    private ServerLifecycleHooks() {}

    public static MinecraftServer getCurrentServer() { return currentServer; }

    /**
     * NeoForge offers no such setter; its server start and stop hooks set this field.
     */
    public static void setCurrentServer(MinecraftServer server) { currentServer = server; }
}
