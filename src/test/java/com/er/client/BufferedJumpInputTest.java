package com.er.client;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.er.combat.AttackJumpGateTest;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.neoforged.fml.loading.FMLLoader;
import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.HitAnimation;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

class BufferedJumpInputTest {
    static void press(MinecraftServer server) {
        Minecraft.getInstance().options.keyJump.setDown(true);
        FMLLoader.tick(server);
        Minecraft.getInstance().options.keyJump.setDown(false);
    }

    @Test
    void hitDiscardsABufferedPress_flyingIgnoresIt_airborneTakeoffPendsUntilReported() {
        MinecraftServer server = FMLLoader.startServer("Hopper");
        LocalPlayer local = Minecraft.getInstance().player;
        LocalPlayerPatch patch = EpicFightCapabilities.getEntityPatch(local, LocalPlayerPatch.class);
        local.setOnGround(true);
        FMLLoader.tick(server);
        patch.getAnimator().playAnimation(AttackJumpGateTest.SWING, 0.0F);
        press(server);
        assertTrue(ERClientEvents.takeoffPending(patch));
        patch.getAnimator().playAnimation(AnimationManager.<HitAnimation>register(
                ResourceLocation.fromNamespaceAndPath("er_animations", "test/buffer_hit"),
                a -> new HitAnimation(0.0F, a)), 0.0F);
        assertFalse(ERClientEvents.takeoffPending(patch));

        local.getAbilities().flying = true;
        press(server);
        local.getAbilities().flying = false;
        assertFalse(ERClientEvents.takeoffPending(patch));

        local.setOnGround(false);
        assertTrue(ERClientEvents.takeoffPending(patch));
        // The flying press jumped, so the 3-tick rise grace outlasts the position report.
        for (int i = 0; i < 4; i++) FMLLoader.tick(server);
        assertFalse(ERClientEvents.takeoffPending(patch));
        FMLLoader.stopServer(server);
    }
}
