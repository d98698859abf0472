/*
 * Tests how the client buffers jump presses made during Epic Fight animations. The first test
 * sends one buffered press through a hit, a flying press and an airborne takeoff, checking
 * takeoffPending after each step. The second checks that a jump inside a dodge's combo window ends
 * the dodge, falls back to the held weapon's idle and gives a normal jump velocity. Each test
 * starts its own server and stops it at the end.
 */
package com.er.client;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.er.TestGame;
import com.er.combat.AttackJumpGateTest;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.neoforged.fml.loading.FMLLoader;
import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.types.DodgeAnimation;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.animation.types.HitAnimation;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

class BufferedJumpInputTest {
    /**
     * Holds the jump key down for exactly one tick, so the client sees a single press and release.
     */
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
        // A jump pressed during the swing is buffered instead of performed, and takeoffPending
        // reports it.
        patch.getAnimator().playAnimation(AttackJumpGateTest.SWING, 0.0F);
        press(server);
        assertTrue(ERClientEvents.takeoffPending(patch));
        // Starting a hit animation discards the buffered press.
        patch.getAnimator().playAnimation(AnimationManager.<HitAnimation>register(
                ResourceLocation.fromNamespaceAndPath("er_animations", "test/buffer_hit"),
                a -> new HitAnimation(0.0F, a)), 0.0F);
        assertFalse(ERClientEvents.takeoffPending(patch));

        // While flying, the press is not buffered at all.
        local.getAbilities().flying = true;
        press(server);
        local.getAbilities().flying = false;
        assertFalse(ERClientEvents.takeoffPending(patch));

        // Leaving the ground after the flying press counts as a pending takeoff until the position
        // report arrives.
        local.setOnGround(false);
        assertTrue(ERClientEvents.takeoffPending(patch));
        // The flying press jumped, so the 3-tick rise grace outlasts the position report.
        for (int i = 0; i < 4; i++) FMLLoader.tick(server);
        assertFalse(ERClientEvents.takeoffPending(patch));
        FMLLoader.stopServer(server);
    }

    @Test
    void aJumpAllowedInADodgeCutsItShortForTheHeldWeaponsIdle() {
        MinecraftServer server = FMLLoader.startServer("Sidestepper");
        LocalPlayer local = Minecraft.getInstance().player;
        local.setItemInHand(InteractionHand.MAIN_HAND, TestGame.stack("dark_moon_greatsword"));
        local.setOnGround(true);
        LocalPlayerPatch patch = EpicFightCapabilities.getEntityPatch(local, LocalPlayerPatch.class);
        var roll = AnimationManager.<DodgeAnimation>register(
                ResourceLocation.fromNamespaceAndPath("er_animations", "test/cut_roll"), a -> new DodgeAnimation(0.0F, a, null));
        // A one-second dodge whose window from 0.2 to 1.0 seconds allows combo attacks, which is
        // where a jump may cancel it.
        roll.get().setTotalTime(1.0F);
        roll.get().newTimePair(0.2F, 1.0F).addState(EntityState.COMBO_ATTACKS_DOABLE, true);
        patch.getAnimator().playAnimation(roll, 0.0F);
        // Five ticks, 0.25 seconds at 20 ticks a second, place the dodge inside that window.
        for (int i = 0; i < 5; i++) FMLLoader.tick(server);
        press(server);
        // After the jump the animator's main player must be running the held weapon's idle motion.
        assertSame(patch.getHoldingItemCapability(InteractionHand.MAIN_HAND).getLivingMotionModifier(patch, InteractionHand.MAIN_HAND)
                .get(LivingMotions.IDLE), patch.getAnimator().getPlayerFor(null).getRealAnimation());
        // 0.42 is the vanilla jump velocity, so the jump was a full one.
        assertEquals(0.42F, local.getDeltaMovement().y, 1e-6);
        FMLLoader.stopServer(server);
    }
}
