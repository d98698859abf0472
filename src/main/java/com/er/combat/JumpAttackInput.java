/*
 * Holds jump attacks asked for at takeoff until the server agrees the player has left the ground.
 * The client asks hasLight whether a combo request must wait. The server stores the request's
 * replay with deferToTakeoff, one per player patch. tickPending, run each server tick, replays it
 * once the player is off the ground, or when the wait runs out for a light marked castOnExpiry. A
 * newer request drops the waiting one through supersedePending, and all of this shared state lives
 * in PENDING.
 */
package com.er.combat;

import com.er.client.ERClientEvents;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

/**
 * Jump attacks asked for at takeoff. The client may already be airborne while the server still
 * has the player on the ground; such requests wait here until the server sees the takeoff.
 */
public final class JumpAttackInput {
    /** Game ticks a deferred request waits for takeoff before it is given up. */
    public static final int TAKEOFF_TICKS = 10;

    /**
     * replay reissues the request, expires is the last game tick it may still wait, and
     * castOnExpiry says whether running out replays it anyway.
     */
    private record Pending(Runnable replay, long expires, boolean castOnExpiry) {}

    /** Server thread only. Weak keys let a patch of a gone player drop out. */
    private static final Map<ServerPlayerPatch, Pending> PENDING = new WeakHashMap<>();

    private JumpAttackInput() {}

    /** Off the ground under its own jump: not standing, swimming, climbing, flying, gliding or riding. */
    public static boolean inAir(Player player) {
        // A null player is never in the air; each further clause excludes a way of leaving the
        // ground that is not the player's own jump.
        return player != null && !player.onGround() && !player.isInWater() && !player.isInLava()
                && !player.onClimbable() && !player.isFallFlying() && !player.isPassenger()
                && !player.getAbilities().flying;
    }

    /** Whether the held weapon's combo ends in a jump attack and the combo skill is there to play it. */
    public static boolean hasLightSlot(PlayerPatch<?> patch) {
        if (patch == null) return false;
        SkillContainer combo = patch.getSkill(SkillSlots.COMBO_ATTACKS);
        if (combo == null || combo.getSkill() == null) return false;
        CapabilityItem weapon = patch.getHoldingItemCapability(InteractionHand.MAIN_HAND);
        // A missing weapon capability leaves the list null and the check false; four motions pass
        // when the fourth is set, while a single motion fails because no auto precedes the jump
        // slot.
        List<AnimationManager.AnimationAccessor<? extends AttackAnimation>> motions =
                weapon == null ? null : weapon.getAutoAttackMotion(patch);
        // The last slot is the jump attack; at least one auto must precede it.
        return motions != null && motions.size() >= 2 && motions.get(motions.size() - 1) != null;
    }

    /**
     * Client side: a combo request that is a jump light attack, made in the air or while the local
     * player's takeoff is still pending, and so must wait for the server to see the takeoff.
     */
    public static boolean hasLight(PlayerPatch<?> patch) {
        if (!hasLightSlot(patch)) return false;
        // Being airborne on this side already settles it without asking about takeoff.
        if (inAir(patch.getOriginal())) return true;
        // Only the logical client knows about a pending takeoff.
        return patch.isLogicalClient() && patch instanceof LocalPlayerPatch local
                && ERClientEvents.takeoffPending(local);
    }

    /** Drops the player's waiting request; a newer request replaces it. */
    public static void supersedePending(ServerPlayerPatch patch) {
        if (patch != null) PENDING.remove(patch);
    }

    /**
     * Holds the request until the player leaves the ground, for at most {@link #TAKEOFF_TICKS}; then a
     * light (castOnExpiry) is still cast where the player stands, so a jump the gate held back past its
     * buffer does not swallow the attack pressed with it.
     */
    public static void deferToTakeoff(ServerPlayerPatch patch, Runnable replay, boolean castOnExpiry) {
        if (patch == null || replay == null || patch.getOriginal() == null) return;
        // put replaces any earlier entry for the same patch, so a player has at most one waiting
        // request; expiry counts from now, e.g. game tick 200 gives 210.
        PENDING.put(patch, new Pending(replay, patch.getOriginal().level().getGameTime() + TAKEOFF_TICKS,
                castOnExpiry));
    }

    /** Once per server tick: replays requests whose player took off or expired lights, drops the rest. */
    public static void tickPending(MinecraftServer server) {
        if (server == null || PENDING.isEmpty()) return;
        // Replays are gathered rather than run inside removeIf, so the map is not changed while it
        // is walked; an entry a replay puts back is first looked at next tick.
        List<Runnable> due = new ArrayList<>();
        // Returning true drops an entry: a dead, removed or missing player drops it unreplayed,
        // and leaving the ground is judged by onGround alone.
        PENDING.entrySet().removeIf(entry -> {
            Player player = entry.getKey().getOriginal();
            if (player == null || !player.isAlive() || player.isRemoved()) return true;
            if (!player.onGround()) {
                due.add(entry.getValue().replay());
                return true;
            }
            // With expires 210 a grounded entry stays through tick 210 and leaves at 211, replayed
            // then only if castOnExpiry.
            if (player.level().getGameTime() <= entry.getValue().expires()) return false;
            if (entry.getValue().castOnExpiry()) due.add(entry.getValue().replay());
            return true;
        });
        // Entries are gone before any replay runs, since a replay re-enters supersedePending.
        due.forEach(Runnable::run);
    }
}
