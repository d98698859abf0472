/*
 * Buffers jump-key presses for the local player in Epic Fight mode, so a press made a few ticks
 * before the player can jump still produces a jump; otherwise it holds vanilla jump input back.
 * Every public entry point first calls sample(). sample() resets the shared JumpPressBuffer when
 * the player or level object changes or the player is in an ineligible state; otherwise it feeds
 * the buffer the polled key state at the current game time. ready() needs the player on the ground
 * with a pending press and approval from AttackJumpGate. beforeControl, apply and clamp rewrite
 * the jumping flag from it, while action or hit animations, consumed() and consumeForCustomJump()
 * drain the press.
 */
package com.er.client.jump;

import com.er.combat.AttackJumpGate;
import com.er.combat.JumpAttackInput;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.ActionAnimation;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.DodgeAnimation;
import yesman.epicfight.api.animation.types.HitAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.ClientAnimator;
import yesman.epicfight.api.client.input.InputManager;
import yesman.epicfight.api.client.input.PlayerInputState;
import yesman.epicfight.client.ClientEngine;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.network.EpicFightNetworkManager;
import yesman.epicfight.network.client.CPAnimatorControl;
import yesman.epicfight.network.common.AbstractAnimatorControl;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public final class BufferedJumpInput {
    private static final JumpPressBuffer PRESS = new JumpPressBuffer();
    /**
     * Player and level seen on the last sample, compared by identity; a new object for either
     * resets the buffer and the airborne flag, so no press carries across the change.
     */
    private static Object playerContext;
    private static Object levelContext;
    /**
     * Set only by positionReported for the tracked player and cleared on any context change.
     */
    private static boolean airbornePositionReported;

    private BufferedJumpInput() {
    }

    public static boolean sample() {
        Minecraft minecraft = Minecraft.getInstance();
        boolean jumpDown = minecraft.options.keyJump.isDown();
        if (playerContext != minecraft.player || levelContext != minecraft.level) {
            // Resetting with the current key state means a key already held when the context
            // changes is not seen as a fresh press.
            PRESS.reset(jumpDown);
            playerContext = minecraft.player;
            levelContext = minecraft.level;
            airbornePositionReported = false;
        }

        LocalPlayer player = minecraft.player;
        ClientEngine engine = ClientEngine.getInstance();
        boolean eligible = player != null
                && minecraft.level != null
                && minecraft.screen == null
                && engine != null
                && engine.isEpicFightMode()
                && player.isAlive()
                && !player.isSpectator()
                && !player.getAbilities().flying
                && !player.isInWater()
                && !player.isInLava()
                && !player.onClimbable()
                && !player.isFallFlying()
                && !player.isPassenger();
        if (!eligible) {
            // Dropping the queue while ineligible (screen open, swimming, riding, flying and so
            // on) and recording the held state means holding jump through such a state does not
            // queue a press when it ends.
            PRESS.reset(jumpDown);
            return false;
        }

        PRESS.sample(player.level().getGameTime(), jumpDown);
        return true;
    }

    /** Updates the queue with the key state reported by a key event. */
    public static void keyChanged(boolean jumpDown) {
        if (sample()) {
            // sample() has already fed the polled state; feeding the event's state at the same
            // game time catches a press the event reports before the polled key shows it, and a
            // second down sample adds no new edge. The level is non-null here because sample()
            // returned true.
            PRESS.sample(Minecraft.getInstance().level.getGameTime(), jumpDown);
        }
    }

    public static boolean ready(LocalPlayerPatch patch) {
        return pendingOnGround(patch)
                && AttackJumpGate.allowed(patch);
    }

    public static boolean pendingOnGround(LocalPlayerPatch patch) {
        // The patch must wrap the same player sample() just checked; any other entity gets no
        // buffered jump.
        if (!sample() || patch == null || patch.getOriginal() != Minecraft.getInstance().player) {
            return false;
        }
        LocalPlayer player = patch.getOriginal();
        // pending() also expires a press older than the buffer window, so this is false once the
        // window has passed, even if the player lands later.
        return player.onGround() && PRESS.pending(player.level().getGameTime());
    }

    /** Records whether the last reported position of the tracked player was off the ground. */
    public static void positionReported(LocalPlayer player) {
        if (player == playerContext) {
            airbornePositionReported = !player.onGround();
        }
    }

    public static boolean awaitingAirbornePosition(LocalPlayerPatch patch) {
        LocalPlayer player = patch.getOriginal();
        // True while the player is in the air and either is not the tracked player or has had no
        // airborne position reported since the context was set.
        return JumpAttackInput.inAir(player)
                && (player != playerContext || !airbornePositionReported);
    }

    public static void beforeControl(Input input, LocalPlayerPatch patch) {
        if (!sample()) {
            return;
        }
        // When the gate opens, a running dodge is stopped before the jump flag is forced on.
        boolean gated = ready(patch);
        if (gated) {
            releaseDodge(patch);
        }
        // Parsed as gated || (flightInput && jumping). A ready buffered press forces a jump even
        // with the key up, and a player who may fly keeps the raw key. Every other case clears
        // jumping; for example, pressing jump mid-air without mayfly gives false.
        input.jumping = gated || flightInput(patch) && input.jumping;
    }

    public static PlayerInputState apply(PlayerInputState state, LocalPlayerPatch patch) {
        if (!sample()) {
            return state;
        }
        boolean gated = ready(patch);
        if (gated) {
            releaseDodge(patch);
        }
        // Same rule as beforeControl, applied to the immutable input state; the rewritten state is
        // also stored in InputManager so later readers see it.
        state = state.withJumping(gated || flightInput(patch) && state.jumping());
        InputManager.setInputState(state);
        return state;
    }

    public static PlayerInputState clamp(PlayerInputState state, LocalPlayerPatch patch) {
        // Only suppresses: a jump the buffer has not approved is cleared, but unlike apply, a
        // ready press does not force jumping on and no dodge is released.
        if (sample() && !flightInput(patch) && !ready(patch)) {
            state = state.withJumping(false);
            InputManager.setInputState(state);
        }
        return state;
    }

    private static boolean flightInput(LocalPlayerPatch patch) {
        // With mayfly, the raw jump key passes through the methods above unbuffered.
        return patch != null
                && patch.getOriginal().getAbilities().mayfly;
    }

    public static void consumed() {
        // Drops the queued press so one press yields at most one jump.
        PRESS.clear();
    }

    public static boolean consumeForCustomJump(LocalPlayerPatch patch) {
        // The dodge is released before the press is taken, so the caller can start its jump at
        // once; the result tells whether a queued press was taken.
        if (!ready(patch)) {
            return false;
        }
        releaseDodge(patch);
        return PRESS.consume(patch.getOriginal().level().getGameTime());
    }

    /** Action and hit animations of the local player drop a buffered press, except attack continuations. */
    public static void animationStarted(
            StaticAnimation animation,
            LivingEntityPatch<?> patch
    ) {
        // Only the local player's animations affect the buffer.
        if (patch == null || patch.getOriginal() != Minecraft.getInstance().player) {
            return;
        }
        if (clearsBufferedPress(animation)) {
            PRESS.clear();
        }
    }

    /**
     * Returns true for every HitAnimation, and for an ActionAnimation unless it is an
     * AttackAnimation or its registry namespace is bks_weapon_arts; all other animations leave the
     * press queued.
     */
    static boolean clearsBufferedPress(StaticAnimation animation) {
        if (!(animation instanceof ActionAnimation)
                && !(animation instanceof HitAnimation)) {
            return false;
        }
        // Without an accessor the id stays null, so the namespace test fails and a non-attack
        // action animation clears the press.
        ResourceLocation id = animation.getAccessor() == null
                ? null
                : animation.getRegistryName();
        boolean attackContinuation = animation instanceof AttackAnimation
                || animation instanceof ActionAnimation
                && id != null && "bks_weapon_arts".equals(id.getNamespace());
        return animation instanceof HitAnimation
                || animation instanceof ActionAnimation && !attackContinuation;
    }

    /** Stops a running dodge locally and on the server so a jump can start right away. */
    private static void releaseDodge(LocalPlayerPatch patch) {
        // Returns without stopping anything when the gate refuses, so the dodge keeps playing.
        if (patch == null
                || !AttackJumpGate.allowed(patch)) {
            return;
        }
        AnimationPlayer player = patch.getAnimator().getPlayerFor(null);
        // Goes on only while a real DodgeAnimation is playing, has not ended and is not shown
        // through a link animation.
        if (player == null
                || player.isEmpty()
                || player.isEnd()
                || player.getRealAnimation() == null
                || !(player.getRealAnimation().get() instanceof DodgeAnimation)
                || player.getAnimation().get().isLinkAnimation()) {
            return;
        }

        // The dodge accessor is taken before the layer is replaced, so the STOP message names the
        // dodge.
        AssetAccessor<? extends StaticAnimation> started = player.getRealAnimation();
        // Called before currentLivingMotion is read below.
        patch.updateMotion(false);
        ClientAnimator animator = patch.getClientAnimator();
        AssetAccessor<? extends StaticAnimation> living =
                animator.getLivingMotion(patch.currentLivingMotion);
        // With no living-motion animation, the dodge is left running and nothing is sent to the
        // server.
        if (living == null) {
            return;
        }
        // A transition time of zero replaces the dodge at once.
        animator.baseLayer.playAnimation(living, patch, 0.0F);
        patch.updateEntityState();
        // The server is told to stop the same dodge, so both sides end it.
        EpicFightNetworkManager.sendToServer(new CPAnimatorControl(
                AbstractAnimatorControl.Action.STOP, started, 0.0F,
                false, false, false
        ));
    }
}
