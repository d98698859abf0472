/*
 * Declares two play-to-client payloads and registers their codecs and handlers on the mod bus,
 * under one version string. Server code calls the send methods, and the handlers queue work on the
 * client's main thread that updates the HUD overlay or the blade wake state. Each payload's TYPE
 * id and STREAM_CODEC must be the same on both ends, and the codec's field order fixes the wire
 * layout.
 */
package com.er.status;

import com.er.client.OccultRestoreOverlay;
import com.er.client.wake.SlashOverride;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * The mod's server-to-client payloads: the Occult restore pool shown on the owner's HUD, and the
 * slash wake a caster's blade shows for a while. Handlers run on the client's main thread.
 */
@EventBusSubscriber(modid = "er_animations", bus = EventBusSubscriber.Bus.MOD)
public final class ERNetwork {
    /**
     * Both sides register their handlers under this string, so it must be the same on both.
     */
    private static final String VERSION = "1";

    private ERNetwork() {}

    /** The Occult pool left to restore and the ticks until it lapses. */
    record OccultPool(float pool, int ticks) implements CustomPacketPayload {
        static final Type<OccultPool> TYPE = new Type<>(
                ResourceLocation.fromNamespaceAndPath("er_animations", "occult_pool"));
        /**
         * Wire layout is a float pool followed by a var-int tick count, decoded in the same order
         * into the constructor.
         */
        static final StreamCodec<ByteBuf, OccultPool> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.FLOAT, OccultPool::pool, ByteBufCodecs.VAR_INT, OccultPool::ticks, OccultPool::new);

        @Override
        public Type<OccultPool> type() {
            return TYPE;
        }
    }

    /** A slash wake on the entity with {@code entityId} for {@code ticks}. */
    record SlashWake(int entityId, String wakeKey, int ticks) implements CustomPacketPayload {
        static final Type<SlashWake> TYPE = new Type<>(
                ResourceLocation.fromNamespaceAndPath("er_animations", "slash_wake"));
        /**
         * Entity id and ticks are var-ints, so values under 128 take one byte; the wake key is a
         * UTF-8 string between them.
         */
        static final StreamCodec<ByteBuf, SlashWake> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, SlashWake::entityId, ByteBufCodecs.STRING_UTF8, SlashWake::wakeKey,
                ByteBufCodecs.VAR_INT, SlashWake::ticks, SlashWake::new);

        @Override
        public Type<SlashWake> type() {
            return TYPE;
        }
    }

    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        var registrar = event.registrar(VERSION);
        // Both are registered as play-phase, server-to-client payloads, with the method reference
        // run on receipt.
        registrar.playToClient(OccultPool.TYPE, OccultPool.STREAM_CODEC, ERNetwork::onOccultPool);
        registrar.playToClient(SlashWake.TYPE, SlashWake.STREAM_CODEC, ERNetwork::onSlashWake);
    }

    /** Sends {@code player} its Occult restore pool for the HUD. */
    public static void sendOccultPool(ServerPlayer player, float remaining, int ticksRemaining) {
        // Only this one player receives its pool.
        PacketDistributor.sendToPlayer(player, new OccultPool(remaining, ticksRemaining));
    }

    /** Tells everyone tracking {@code caster} (and a player caster itself) to show {@code wakeKey} on its blade. */
    public static void sendSlashWake(LivingEntity caster, String wakeKey, int ticks) {
        // The caster's network id is sent rather than the entity, since that id matches on server
        // and client.
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(caster, new SlashWake(caster.getId(), wakeKey, ticks));
    }

    // Client handlers: the client classes are only reached when a payload arrives on a client.
    private static void onOccultPool(OccultPool payload, IPayloadContext context) {
        // enqueueWork moves the overlay update from the network thread onto the client main
        // thread.
        context.enqueueWork(() -> OccultRestoreOverlay.update(payload.pool(), payload.ticks()));
    }

    private static void onSlashWake(SlashWake payload, IPayloadContext context) {
        context.enqueueWork(() -> SlashOverride.set(payload.entityId(), payload.wakeKey(), payload.ticks()));
    }
}
