/*
 * Queues and fires left-hand attacks on the server, resets per-player combat state when a player
 * logs out, respawns or the server stops, and attaches two Epic Fight listeners to each joining
 * player. An off-hand use in the mixed stance records the game time in LeftHandCombat.PENDING.
 * Each later server tick checks that entry and launches the attack once the player's state allows
 * a basic attack. The listeners stop a left-hand clip from lowering the combo counter. On the
 * client they also cancel guard skills in the mixed stance unless the mixed guard input is held.
 */
package com.er.combat;

import com.er.ERAnimations;
import com.er.client.LeftHandInput;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import yesman.epicfight.api.event.EntityEventListener;
import yesman.epicfight.api.event.EpicFightEventHooks;
import yesman.epicfight.api.event.IdentifierProvider;
import yesman.epicfight.api.event.types.player.ModifyComboCounter;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/** Player lifecycle cleanup and Epic Fight listener registration for er_animations. */
@EventBusSubscriber(modid = "er_animations", bus = EventBusSubscriber.Bus.GAME)
public final class LeftHandEvents {

    /**
     * Owner keys for the two listeners, used to drop an earlier registration before adding a new
     * one.
     */
    private static final IdentifierProvider GUARD_GATE_ID =
            IdentifierProvider.constant(ResourceLocation.fromNamespaceAndPath("er_animations", "mixed_guard_gate"));
    private static final IdentifierProvider COMBO_PROBE_ID =
            IdentifierProvider.constant(ResourceLocation.fromNamespaceAndPath("er_animations", "mixed_combo_probe"));

    private LeftHandEvents() {}

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // hasPending receives the current game time along with the player, so the timestamp
        // written in onRightClickItem is judged against it.
        if (!LeftHandCombat.hasPending(player, player.serverLevel().getGameTime())) return;
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        // If the state forbids a basic attack, the entry stays and the check repeats on later
        // ticks. Removing it before calling attack means a queued press fires at most once.
        if (patch != null && patch.getEntityState().canBasicAttack()) {
            LeftHandCombat.PENDING.remove(player);
            LeftHandCombat.attack(player);
        }
    }

    /** In the mixed stance the use key on the off hand queues a left-hand attack for this tick. */
    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        // Only the server queues, and only in the mixed stance. A main-hand use is left alone.
        if (event.getHand() == InteractionHand.OFF_HAND && event.getEntity() instanceof ServerPlayer player
                && MixedStance.isActive(EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class))) {
            // putIfAbsent keeps the first press's time, so repeated presses do not move the
            // timestamp forward.
            LeftHandCombat.PENDING.putIfAbsent(player, player.serverLevel().getGameTime());
        }
    }

    @SubscribeEvent
    public static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Drops the queued attack and the UUID-keyed heavy-chain state, so neither carries past
        // logout; onRespawn does the same on respawn.
        if (event.getEntity() instanceof ServerPlayer player) { LeftHandCombat.clear(player); HeavyChainTracker.reset(player.getUUID()); }
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) { LeftHandCombat.clear(player); HeavyChainTracker.reset(player.getUUID()); }
    }

    /**
     * Per-player static state is wiped in one go, so no entries from a stopped server remain.
     */
    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) { LeftHandCombat.clearAll(); HeavyChainTracker.clearAll(); }

    /** Register EF listeners on each player as they join a level. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        // Runs at lowest priority. Entities that are not players, and players without a patch or
        // listener holder, are skipped.
        if (!(event.getEntity() instanceof Player player)) return;
        PlayerPatch<?> patch = EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);
        if (patch == null || patch.getEventListener() == null) return;
        EntityEventListener listeners = patch.getEventListener();

        // Removing by owner key first means that when this runs again for the same patch, it ends
        // up with one copy of each listener instead of duplicates.
        listeners.removeListenersBelongTo(COMBO_PROBE_ID);
        listeners.registerEvent(EpicFightEventHooks.Player.MODIFY_COMBO_COUNTER, ev -> {
            if (!MixedStance.isActive(ev.getPlayerPatch())) return;
            // The level check skips building the argument values when debug logging is off.
            if (ERAnimations.LOGGER.isDebugEnabled()) {
                ERAnimations.LOGGER.debug("[mixed] combo event: causal={} anim={} prev={} next={}",
                        ev.getCausal(),
                        ev.getAnimation() == null ? "null" : ev.getAnimation().registryName(),
                        ev.getPrevValue(),
                        ev.getNextValue());
            }
            // A drop caused by another action animation that is a left-hand clip is undone by
            // keeping the previous value. For example, prev 2 and next 0 stays 2, so a left-hand
            // swing does not reset the combo.
            if (ev.getNextValue() < ev.getPrevValue()
                    && ev.getCausal() == ModifyComboCounter.Causal.ANOTHER_ACTION_ANIMATION
                    && LeftHandCombat.isLeftClip(ev.getAnimation())) {
                ev.setNextValue(ev.getPrevValue());
            }
        }, COMBO_PROBE_ID);

        listeners.removeListenersBelongTo(GUARD_GATE_ID);
        listeners.registerEvent(EpicFightEventHooks.Player.CAST_SKILL, ev -> {
            // The gate applies only in the client distribution and only to the logical-client
            // patch, where LeftHandInput's state is read.
            if (FMLEnvironment.dist != Dist.CLIENT || !ev.getPlayerPatch().isLogicalClient()) return;
            Skill skill = ev.getSkillContainer() == null ? null : ev.getSkillContainer().getSkill();
            if (skill == null || skill.getCategory() != SkillCategories.GUARD) return;
            if (!MixedStance.isActive(ev.getPlayerPatch())) return;
            // A guard skill in the mixed stance is cancelled unless the mixed guard input is held;
            // other skill categories pass through untouched.
            if (!LeftHandInput.mixedGuardHeld()) ev.cancel();
        }, GUARD_GATE_ID);
    }
}
