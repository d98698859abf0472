/*
 * Tests the body collision between players on the client. A standing player blocks the local
 * player's movement, the block is wider when the local player holds a one-handed sword, and bodies
 * that overlap are pushed apart. `walk` spawns a remote player at x = 2, lets a callback adjust
 * it, moves the local player 3 blocks along +x and reports where it stopped. The second test shows
 * which states let the local player pass through.
 */
package com.er.combat;

import static org.junit.jupiter.api.Assertions.*;

import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.FMLLoader;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

class PlayerBodyCollisionTest {
    /** Where the local player ends after walking 3 blocks along +x toward a player standing at x=2. */
    private static double walk(LocalPlayer local, Consumer<RemotePlayer> setup) {
        // The callback runs before the entity is added to the level, so game mode, pose, riding or
        // grappling are already set when the move happens.
        RemotePlayer other = new RemotePlayer(Minecraft.getInstance().level, "Other");
        other.setPos(2, 0, 0);
        setup.accept(other);
        Minecraft.getInstance().level.addFreshEntity(other);
        local.setPos(0, 0, 0);
        local.move(MoverType.SELF, new Vec3(3, 0, 0));
        // Discarded after each walk so the next call starts with only one other player in the way.
        other.discard();
        return local.getX();
    }

    @Test
    void bodiesStopTheLocalPlayerWidenedForSwordsAndPushApart() {
        MinecraftServer server = FMLLoader.startServer("Walker");
        LocalPlayer local = Minecraft.getInstance().player;
        // A player with no patch and empty hands is its plain 0.6 box.
        assertEquals(1.4, walk(local, o -> {}), 1e-6);
        local.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(LeftHandEventsTest.sword()));
        // A stick in the off hand makes the sword one-handed.
        local.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.STICK));
        // Stopping at 1.0 leaves a gap of 1.0 between the two player centres, 0.4 more than with
        // the plain boxes.
        assertEquals(1.0, walk(local, o -> {}), 1e-6);

        RemotePlayer other = new RemotePlayer(Minecraft.getInstance().level, "Close");
        other.setPos(0.3, 0, 0);
        Minecraft.getInstance().level.addFreshEntity(other);
        local.setPos(0, 0, 0);
        FMLLoader.tick(server);
        // The other player stands 0.3 away, overlapping the local player, and one tick pushes the
        // local player 0.2 along −x.
        assertEquals(-0.2, local.getX(), 1e-3);
        other.discard();
        FMLLoader.stopServer(server);
    }

    @Test
    void spectatorsSleepersPassengersAndGrapplersPassThrough() {
        MinecraftServer server = FMLLoader.startServer("Ghost");
        LocalPlayer local = Minecraft.getInstance().player;
        // Each of these cases reaches the full 3.0, so the other player did not block the move at
        // all.
        assertEquals(3.0, walk(local, o -> o.setGameMode(GameType.SPECTATOR)), 1e-6);
        assertEquals(3.0, walk(local, o -> o.setPose(Pose.SLEEPING)), 1e-6);
        assertEquals(3.0, walk(local, o -> o.startRiding(new RemotePlayer(Minecraft.getInstance().level, "Horse"))), 1e-6);
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(local, LivingEntityPatch.class);
        // The method reference sets the remote player as the local patch's grappling target, and
        // grappling lets the local player walk through it.
        assertEquals(3.0, walk(local, patch::setGrapplingTarget), 1e-6);
        FMLLoader.stopServer(server);
    }
}
