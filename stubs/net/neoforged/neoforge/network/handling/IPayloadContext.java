// Stand-in for NeoForge's IPayloadContext: the receiving side of a payload; work runs on its thread
// (the integrated game's one tick thread here).
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    CompletableFuture<Void> enqueueWork(Runnable work);

    Player player();
}
