// Stand-in for NeoForge's PacketDistributor: server-to-client sends. The integrated client is the only
// one: it receives what is sent to its player, and what is sent to the trackers of an entity in its level.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class PacketDistributor {
    private PacketDistributor() {}

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        LocalPlayer local = Minecraft.getInstance().player;
        // Other players get nothing, unlike NeoForge.
        if (local != null && local.getUUID().equals(player.getUUID())) send(local, payload, payloads);
    }

    public static void sendToPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload,
                                                          CustomPacketPayload... payloads) {
        LocalPlayer local = Minecraft.getInstance().player;
        // The local player receives it even when it does not track the entity, unlike NeoForge.
        if (local != null && !entity.level().isClientSide()) send(local, payload, payloads);
    }

    private static void send(LocalPlayer receiver, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        NetworkRegistry.deliver(payload, true, receiver);
        for (CustomPacketPayload more : payloads) NetworkRegistry.deliver(more, true, receiver);
    }
}
