/*
 * Keeps client-side bookkeeping for jumps and crouch attacks. Key events push jump-key edges into
 * the buffer at once. The end-of-tick handler compares the player's ground state with the previous
 * tick's to spot a real upward liftoff, stamps its game time and tells the buffer the press was
 * used; on the ground, a still-ready press drives a jump of the mod's own. The ground flag and the
 * stamp are static state, reset whenever no player exists or the client logs out. The control
 * mixins then ask requestsCrouchAttack and takeoffPending, and the latter combines the buffer's
 * state with the stamp and a three-tick grace.
 */
package com.er.client;

import com.er.client.jump.BufferedJumpInput;
import com.er.client.jump.JumpTiming;
import com.er.client.wake.WakeParticle;
import com.er.combat.JumpAttackInput;
import com.er.particle.ERParticles;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.CritParticle;
import net.minecraft.client.particle.FlameParticle;
import net.minecraft.client.particle.SnowflakeParticle;
import net.minecraft.client.particle.SpellParticle;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.DodgeAnimation;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/**
 * Client input hooks: feeds the jump buffer, notices the local player's takeoff, and answers
 * the attack-input questions of the control mixins.
 */
@EventBusSubscriber(modid = "er_animations", value = Dist.CLIENT)
public final class ERClientEvents {
    /** Ticks after liftoff during which the server may not yet have seen the player airborne. */
    private static final int RISE_GRACE_TICKS = 3;

    /**
     * Ground state seen at the end of the previous client tick; a liftoff is detected only on a
     * true-to-false change against it.
     */
    private static boolean wasOnGround;
    /**
     * Game time of the last detected liftoff; Long.MIN_VALUE marks that none has been seen since
     * the last reset.
     */
    private static long liftedAt = Long.MIN_VALUE;

    private ERClientEvents() {}

    /** Jump key edges reach the buffer as they happen, not only when the tick polls them. */
    @SubscribeEvent
    public static void onKey(InputEvent.Key event) {
        Minecraft mc = Minecraft.getInstance();
        // Only the jump binding matters, and only while a world is loaded; matches compares both
        // key code and scan code, so a rebound jump key still works.
        if (mc.player == null || mc.level == null
                || !mc.options.keyJump.matches(event.getKey(), event.getScanCode())) return;
        // Both press and repeat count as held; only a release clears it.
        BufferedJumpInput.keyChanged(event.getAction() != InputConstants.RELEASE);
    }

    /** A jump off the ground takes the buffered press and starts the rise grace. */
    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        LocalPlayer player = Minecraft.getInstance().player;
        // With no player, as in menus or between worlds, the state is cleared so a stale ground
        // flag cannot fake a liftoff on the next world's first tick.
        if (player == null) {
            wasOnGround = false;
            liftedAt = Long.MIN_VALUE;
            return;
        }
        boolean onGround = player.onGround();
        // Walking off an edge is no jump, so only an upward liftoff counts.
        if (wasOnGround && !onGround && player.getDeltaMovement().y > 0.0D) {
            // Example: grounded at game time 100 and airborne with upward speed at 101 gives
            // liftedAt 101, which opens the three-tick grace checked by takeoffPending.
            liftedAt = player.level().getGameTime();
            BufferedJumpInput.consumed();
        } else if (onGround) {
            // A ready press this tick's input did not lift off is spent on the mod's own jump.
            LocalPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, LocalPlayerPatch.class);
            // jumpFromGround gives the local player the vanilla jump impulse; once it leaves the
            // ground, the liftoff branch above stamps the time.
            if (patch != null && BufferedJumpInput.consumeForCustomJump(patch)) player.jumpFromGround();
        }
        // Saved last, so the next tick compares against this tick's result whichever branch ran.
        wasOnGround = onGround;
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Cleared on logout too, so a jump stamp from one session never carries into the game time
        // of the next.
        wasOnGround = false;
        liftedAt = Long.MIN_VALUE;
    }

    /**
     * The local player asks for a crouch attack: sneak held on the ground with a combo to play,
     * while free to attack or coming out of a dodge, and not hurt or knocked down.
     */
    public static boolean requestsCrouchAttack(PlayerPatch<?> patch) {
        Minecraft mc = Minecraft.getInstance();
        // Only the local player's own patch can ask; remote players' patches and vanilla-mode play
        // always return false.
        if (!(patch instanceof LocalPlayerPatch local) || local.isVanillaMode()
                || mc.player == null || local.getOriginal() != mc.player) return false;
        LocalPlayer player = mc.player;
        // A light-attack slot must exist so there is a combo to play; riding or being airborne
        // rules the attack out.
        if (!mc.options.keyShift.isDown() || !player.onGround() || player.isPassenger()
                || !JumpAttackInput.hasLightSlot(local)) return false;
        EntityState state = local.getEntityState();
        if (state.hurt() || state.knockDown()) return false;
        // Dodging counts, so a crouch attack can start out of a dodge even while basic attacks are
        // otherwise locked.
        return state.canBasicAttack() || dodging(local);
    }

    /**
     * A jump whose takeoff the server may not have seen yet: a buffered press about to lift off,
     * a liftoff within the rise grace, or an airborne player whose position has not gone out.
     */
    public static boolean takeoffPending(LocalPlayerPatch patch) {
        // A null patch or a patch without its entity means no takeoff.
        LocalPlayer player = patch == null ? null : patch.getOriginal();
        if (player == null) return false;
        if (BufferedJumpInput.pendingOnGround(patch)) return true;
        // The liftoff stamp belongs to the local player only, so the grace is checked only when
        // the patch is that player's.
        if (player == Minecraft.getInstance().player
                && JumpTiming.withinRiseGrace(player.level().getGameTime(), liftedAt, RISE_GRACE_TICKS)) return true;
        return BufferedJumpInput.awaitingAirbornePosition(patch);
    }

    private static boolean dodging(LocalPlayerPatch patch) {
        // The current clip must be live: no animator, an empty or finished player, or an animation
        // that is not a dodge all count as not dodging.
        if (patch.getAnimator() == null) return false;
        AnimationPlayer play = patch.getAnimator().getPlayerFor(null);
        return play != null && !play.isEmpty() && !play.isEnd() && play.getRealAnimation() != null
                && play.getRealAnimation().get() instanceof DodgeAnimation;
    }

    /** Mod-bus side of the client: key mappings and particle providers. */
    @EventBusSubscriber(modid = "er_animations", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
    public static final class ModEvents {
        private ModEvents() {}

        @SubscribeEvent
        public static void onRegisterKeys(RegisterKeyMappingsEvent event) {
            // Registration puts the mixed-guard key on the controls screen, where it can be
            // rebound and its state read.
            event.register(LeftHandInput.MIXED_GUARD);
        }

        /** Embers, frostbite, status bursts and slash sparks move as the vanilla particles they resemble. */
        @SubscribeEvent
        public static void onRegisterParticles(RegisterParticleProvidersEvent event) {
            event.registerSpriteSet(ERParticles.EMBER.get(), FlameParticle.Provider::new);
            event.registerSpriteSet(ERParticles.FROSTBITE.get(), SnowflakeParticle.Provider::new);
            for (var burst : List.of(ERParticles.BLEEDING, ERParticles.POISON, ERParticles.DARK, ERParticles.FRENZY,
                    ERParticles.VELVET)) {
                event.registerSpriteSet(burst.get(), SpellParticle.Provider::new);
            }
            for (var spark : List.of(ERParticles.SLASH_BOLT_SPARK, ERParticles.SLASH_HOLY_SPARK,
                    ERParticles.SLASH_MOON_SPARK, ERParticles.SLASH_MAGIC_SPARK)) {
                event.registerSpriteSet(spark.get(), CritParticle.Provider::new);
            }
            // Every wake family uses the same provider; the options carried by each spawned
            // particle supply its look.
            for (var wake : ERParticles.WAKES.values()) event.registerSpriteSet(wake.get(), WakeParticle.Provider::new);
        }
    }
}
