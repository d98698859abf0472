/*
 * Drives SneakAttackTracker directly with tick numbers on a started server, checking that a dodge
 * opens a post-dodge window and that a level change, death or removal each closes it.
 */
package com.er.combat;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.loading.FMLLoader;

class SneakAttackTrackerTest {
    @Test
    void postDodgeWindowLastsTwentyTicksAndClosesOnDeathRemovalOrLevelChange() {
        MinecraftServer server = FMLLoader.startServer("Dodger");
        ServerPlayer player = server.getPlayerList().getPlayers().get(0);
        SneakAttackTracker.markDodgeStart(player.getUUID(), 100);
        // The dodge starts at 100, so tick 120 is still inside and 121 is past: the window covers
        // 20 ticks, with the end inclusive.
        assertTrue(SneakAttackTracker.inPostDodgeWindow(player.getUUID(), 120));
        assertFalse(SneakAttackTracker.inPostDodgeWindow(player, 121));

        SneakAttackTracker.markDodgeStart(player, 200);
        player.setLevel(new ServerLevel(server));
        assertFalse(SneakAttackTracker.inPostDodgeWindow(player, 201));
        // Level and health are restored after each case, so the next case starts from a live
        // player in the overworld.
        player.setLevel(server.overworld());

        SneakAttackTracker.markDodgeStart(player, 300);
        player.setHealth(0);
        assertFalse(SneakAttackTracker.inPostDodgeWindow(player, 301));
        player.setHealth(20);

        SneakAttackTracker.markDodgeStart(player, 400);
        player.discard();
        assertFalse(SneakAttackTracker.inPostDodgeWindow(player, 401));
        // A removed player cannot open a new window either.
        SneakAttackTracker.markDodgeStart(player, 402);
        assertFalse(SneakAttackTracker.inPostDodgeWindow(player, 402));
        FMLLoader.stopServer(server);
    }
}
