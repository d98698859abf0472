/*
 * Checks the jump and movement gates that follow attacks and arts. A naturally ended swing has a
 * 5-tick tail that blocks jumping on the server and holds back the client jump key until the tail
 * passes, and then the buffered press fires. Movement comes back at an attack's recovery, but an
 * art holds it until the jump gate opens 5 ticks into its combo window. A hit animation denies
 * jumping, and a poise roll allows it once skills are executable, even while movement is locked.
 * SWING and TAIL are shared registered clips, and ticks advances the started server a given number
 * of times.
 */
package com.er.combat;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.neoforged.fml.loading.FMLLoader;
import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.types.ActionAnimation;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.DodgeAnimation;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.animation.types.HitAnimation;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public class AttackJumpGateTest {
    /**
     * A swing with no transition and a single 0.1–0.3 s phase on Tool_R, used by the first test
     * for the tail that follows its end.
     */
    public static final AnimationAccessor<AttackAnimation> SWING = AnimationManager.register(
            ResourceLocation.fromNamespaceAndPath("er_animations", "test/jump_gate_swing"),
            a -> new AttackAnimation(0.0F, a, new AttackAnimation.Phase(0.1F, 0.3F,
                    new AttackAnimation.JointColliderPair(new Joint("Tool_R")))));
    /** A swing that recovers at 0.15 s and plays on to 1 s. */
    public static final AnimationAccessor<AttackAnimation> TAIL = AnimationManager.register(
            ResourceLocation.fromNamespaceAndPath("er_animations", "test/jump_gate_tail"),
            a -> new AttackAnimation(0.0F, a, new AttackAnimation.Phase(0.0F, 0.0F, 0.05F, 0.1F, 0.15F, 1.0F,
                    InteractionHand.MAIN_HAND, new Joint("Tool_R"), null)));

    /**
     * Advances the server one tick at a time, n times.
     */
    static void ticks(MinecraftServer server, int n) {
        for (int i = 0; i < n; i++) FMLLoader.tick(server);
    }

    @Test
    void jumpWaitsOutTheTailOfAnEndedAttackOnBothSides() {
        MinecraftServer server = FMLLoader.startServer("Jumper");
        ServerPlayer player = server.getPlayerList().getPlayers().get(0);
        LocalPlayer local = Minecraft.getInstance().player;
        // Both sides are put on the ground, so only the gate decides whether a jump happens.
        player.setOnGround(true);
        local.setOnGround(true);
        // Played synchronized, so the swing and its tail run on the server patch and on the
        // client.
        EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class).playAnimationSynchronized(SWING, 0.0F);
        // Six ticks take the swing past its natural end, into the tail.
        ticks(server, 6);
        // The swing ended naturally; its 5-tick tail blocks the server jump and masks the client key.
        player.jumpFromGround();
        // A blocked server jump leaves the vertical velocity at 0.
        assertEquals(0.0, player.getDeltaMovement().y);
        Minecraft.getInstance().options.keyJump.setDown(true);
        ticks(server, 2);
        // Two ticks later the held key has still not made the client jump.
        assertEquals(0.0, local.getDeltaMovement().y);
        // The buffered press is released once the tail has passed.
        ticks(server, 4);
        // Four more ticks pass the tail, and the buffered press gives the vanilla jump velocity of
        // 0.42.
        assertEquals(0.42F, local.getDeltaMovement().y, 1e-6);
        player.jumpFromGround();
        assertEquals(0.42F, player.getDeltaMovement().y, 1e-6);
        // The key is released so that it does not stay held into other tests.
        Minecraft.getInstance().options.keyJump.setDown(false);
        FMLLoader.stopServer(server);
    }

    @Test
    void movementComesBackAtTheRecoveryAndInAnArtsTailOnceJumpingIsAllowed() {
        MinecraftServer server = FMLLoader.startServer("Strider");
        LocalPlayer local = Minecraft.getInstance().player;
        local.setOnGround(true);
        Animator animator = EpicFightCapabilities.getEntityPatch(local, LocalPlayerPatch.class).getAnimator();
        // TAIL's recovery is at 0.15 s, that is, three ticks at 20 ticks per second.
        animator.playAnimation(TAIL, 0.0F);
        Minecraft.getInstance().options.keyUp.setDown(true);
        // Epic Fight frees movement at the recovery (0.15 s).
        ticks(server, 3);
        // After three ticks the forward input is still zeroed; the fourth tick frees it.
        assertEquals(0.0F, local.input.forwardImpulse);
        ticks(server, 1);
        assertEquals(1.0F, local.input.forwardImpulse);
        // An art locks it to its end; it comes back once the jump gate opens 5 ticks into its combo window (0.4 s).
        AnimationAccessor<ActionAnimation> art = AnimationManager.register(
                ResourceLocation.fromNamespaceAndPath("bks_weapon_arts", "test/art"), a -> new ActionAnimation(0.0F, a, null));
        art.get().setTotalTime(1.0F);
        art.get().newTimePair(0.15F, 1.0F).addState(EntityState.COMBO_ATTACKS_DOABLE, true);
        animator.playAnimation(art, 0.0F);
        ticks(server, 8);
        // Eight ticks reach the 0.4 s gate, and movement only comes back on the ninth.
        assertEquals(0.0F, local.input.forwardImpulse);
        ticks(server, 1);
        assertEquals(1.0F, local.input.forwardImpulse);
        // The forward key is released so that it does not stay held into other tests.
        Minecraft.getInstance().options.keyUp.setDown(false);
        FMLLoader.stopServer(server);
    }

    @Test
    void hurtDeniesAndPoiseRollsFallBackToTheSkillRule() {
        MinecraftServer server = FMLLoader.startServer("Roller");
        LocalPlayerPatch patch = EpicFightCapabilities.getEntityPatch(Minecraft.getInstance().player, LocalPlayerPatch.class);
        // With no patch, jumping is allowed and nothing is blocked.
        assertTrue(AttackJumpGate.allowed(null));
        assertFalse(AttackJumpGate.blocked(null));
        patch.getAnimator().playAnimation(AnimationManager.<HitAnimation>register(
                ResourceLocation.fromNamespaceAndPath("er_animations", "test/jump_gate_hit"),
                a -> new HitAnimation(0.0F, a)), 0.0F);
        assertFalse(AttackJumpGate.allowed(patch));
        // The roll is registered under the epicfight_poise namespace and lets skills be executed
        // from 0.2 s to its 1 s end.
        AnimationAccessor<DodgeAnimation> roll = AnimationManager.register(
                ResourceLocation.fromNamespaceAndPath("epicfight_poise", "biped/skill/biped_roll_light_forward"),
                a -> new DodgeAnimation(0.0F, a, null));
        roll.get().setTotalTime(1.0F);
        roll.get().newTimePair(0.2F, 1.0F).addState(EntityState.SKILL_EXECUTABLE, true);
        patch.getAnimator().playAnimation(roll, 0.0F);
        // Right at the roll's start skills are not yet executable, so the jump is denied.
        assertFalse(AttackJumpGate.allowed(patch));
        // Five ticks reach 0.25 s, inside the roll's skill-executable window.
        ticks(server, 5);
        // Movement stays locked, yet the roll lets the jump through once skills may be used.
        assertTrue(patch.getEntityState().movementLocked());
        assertTrue(AttackJumpGate.allowed(patch));
        FMLLoader.stopServer(server);
    }
}
