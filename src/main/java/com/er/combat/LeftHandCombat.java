/*
 * Queues and plays off-hand attacks for players in the mixed stance. A caller puts a player's due
 * game tick in PENDING. hasPending, asked with the current game time, reports when that tick is
 * due and clears entries too far from it or whose player has left the stance. attack then takes
 * the main-hand combo's left-hand clips and plays them in turn, counting per player in STEPS.
 * clear and clearAll empty both maps, and the weak keys let gone players fall out.
 */
package com.er.combat;

import com.google.common.collect.MapMaker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

/**
 * Off-hand attacks in the mixed stance. A queued attack fires once its game tick has come and the
 * player can basic-attack; the off-hand weapon's left-hand clips play in turn.
 */
public final class LeftHandCombat {
    /** Ticks a due attack may wait for the player to be free before it is dropped. */
    private static final long STALE_TICKS = 10L;

    /** Game tick from which each player's queued attack may fire. Weak, identity-compared keys. */
    public static final Map<ServerPlayer, Long> PENDING = new MapMaker().weakKeys().makeMap();

    /** Count of left-hand attacks each player has made, picking the next clip. */
    private static final Map<ServerPlayer, Integer> STEPS = new MapMaker().weakKeys().makeMap();

    private LeftHandCombat() {}

    /** Whether an attack is due; a stale one, or one queued by a player who left the stance, goes. */
    public static boolean hasPending(ServerPlayer player, long gameTime) {
        Long due = PENDING.get(player);
        if (due == null) return false;
        // Both bounds span ten ticks: with due 100, times 90 to 110 keep the entry, 100 to 110
        // report it due, and 89 or 111 remove it.
        if (gameTime > due + STALE_TICKS || gameTime < due - STALE_TICKS
                || !MixedStance.isActive(EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class))) {
            // The two-argument remove leaves in place a newer due tick put for the player in the
            // meantime.
            PENDING.remove(player, due);
            return false;
        }
        return gameTime >= due;
    }

    /** Plays the next left-hand clip of the main-hand weapon's mixed-stance combo. */
    public static void attack(ServerPlayer player) {
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        if (patch == null || !MixedStance.isActive(patch)) return;
        // The main hand resolves to the mixed style, so its combo carries the left-hand clips.
        CapabilityItem weapon = patch.getHoldingItemCapability(InteractionHand.MAIN_HAND);
        List<AnimationManager.AnimationAccessor<? extends AttackAnimation>> motions =
                weapon == null ? null : weapon.getAutoAttackMotion(patch);
        if (motions == null) return;
        // Only this mod's left-hand clips are kept, in combo order; a weapon with none plays
        // nothing and does not advance the count.
        List<AnimationManager.AnimationAccessor<? extends AttackAnimation>> clips = new ArrayList<>();
        for (AnimationManager.AnimationAccessor<? extends AttackAnimation> motion : motions) {
            if (isLeftClip(motion)) clips.add(motion);
        }
        if (clips.isEmpty()) return;
        // merge returns the new count, so the first attack uses step 0; floorMod keeps the index
        // in range, e.g. three clips and a fifth attack give step 4 and clip 1.
        int step = STEPS.merge(player, 1, Integer::sum) - 1;
        patch.playAnimationSynchronized(clips.get(Math.floorMod(step, clips.size())), 0.0F);
    }

    /** Drops the player's queued attack and clip order. */
    public static void clear(ServerPlayer player) {
        PENDING.remove(player);
        STEPS.remove(player);
    }

    public static void clearAll() {
        PENDING.clear();
        STEPS.clear();
    }

    /** Whether the clip is one of this mod's left-hand attacks. */
    public static boolean isLeftClip(AssetAccessor<? extends DynamicAnimation> animation) {
        ResourceLocation id = animation == null ? null : animation.registryName();
        // Namespace and path prefix must both match exactly; a null clip or id never counts.
        return id != null && "er_animations".equals(id.getNamespace()) && id.getPath().startsWith("biped/lefthand/");
    }
}
