// Stand-in for Epic Fight's yesman.epicfight.network.EpicFightNetworkManager: client-to-server packets; client and server share one JVM,
// so a packet is handled at once as the local player's server copy.
package yesman.epicfight.network;

import com.google.common.collect.Lists;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import yesman.epicfight.network.client.CPAnimatorControl;
import yesman.epicfight.network.client.CPSkillRequest;

public final class EpicFightNetworkManager {
    private EpicFightNetworkManager() {}

    public static void sendToServer(CustomPacketPayload message, CustomPacketPayload... others) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // Without an integrated server, as on a remote connection, the packet is dropped here;
        // Epic Fight sends it over the network.
        if (server == null || Minecraft.getInstance().player == null) return;
        ServerPlayer sender = server.getPlayerList().getPlayer(Minecraft.getInstance().player.getUUID());
        if (sender == null) return;
        for (CustomPacketPayload packet : Lists.asList(message, others)) {
            if (packet instanceof CPSkillRequest request) request.handle(sender);
            else if (packet instanceof CPAnimatorControl control) control.handle(sender);
        }
    }
}
