/*
 * Wires NeoForge events into the combat trackers, using only static handlers registered on the
 * er_animations event bus. When a player joins a level, it attaches an Epic Fight cast-skill
 * listener that cancels dodge-category skills while AttackDodgeGate reports the player blocked.
 * Server post-ticks drive SneakAttackTracker.tick and JumpAttackInput.tickPending. Player login,
 * logout, respawn and dimension-change events clear that player's sneak-attack entry by UUID, and
 * server start and stop wipe all of them.
 */
package com.er.combat;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import yesman.epicfight.api.event.EpicFightEventHooks;
import yesman.epicfight.api.event.IdentifierProvider;
import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/**
 * Per-player sneak-attack state is reset on login, logout, respawn and dimension change, so it
 * never carries across those transitions. A dodge cast during an owned attack is refused.
 */
@EventBusSubscriber(modid = "er_animations")
public final class DodgeStateEvents {
    /**
     * Constant tag attached to the cast-skill listener. The same value is later passed to
     * removeListenersBelongTo.
     */
    private static final IdentifierProvider DODGE_GATE_ID =
            IdentifierProvider.constant(ResourceLocation.fromNamespaceAndPath("er_animations", "attack_dodge_gate"));

    private DodgeStateEvents() {
    }

    /** Both sides: a dodge skill cast before the attack can chain, or within its tail, is cancelled. */
    @SubscribeEvent
    public static void onEntityJoin(final EntityJoinLevelEvent event) {
        // Non-players and players without an Epic Fight PlayerPatch are skipped, and so is a patch
        // whose event listener is absent.
        final PlayerPatch<?> patch = event.getEntity() instanceof Player player
                ? EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class) : null;
        if (patch == null || patch.getEventListener() == null)
            return;
        // Re-registered under one id, so joining another level does not stack listeners.
        patch.getEventListener().removeListenersBelongTo(DODGE_GATE_ID);
        patch.getEventListener().registerEvent(EpicFightEventHooks.Player.CAST_SKILL, ev -> {
            // A missing container or skill, or any non-dodge category, leaves the cast untouched.
            // Only the dodge category is checked against the gate.
            if (ev.getSkillContainer() != null && ev.getSkillContainer().getSkill() != null
                    && ev.getSkillContainer().getSkill().getCategory() == SkillCategories.DODGE
                    && AttackDodgeGate.blocked(ev.getPlayerPatch()))
                ev.cancel();
        }, DODGE_GATE_ID);
    }

    /**
     * Runs after every server tick to advance the sneak-attack tracker.
     */
    @SubscribeEvent
    public static void onTick(final ServerTickEvent.Post ignored) {
        SneakAttackTracker.tick();
    }

    @SubscribeEvent
    public static void onLogin(final PlayerEvent.PlayerLoggedInEvent event) {
        clear(event);
    }

    @SubscribeEvent
    public static void onLogout(final PlayerEvent.PlayerLoggedOutEvent event) {
        clear(event);
    }

    @SubscribeEvent
    public static void onRespawn(final PlayerEvent.PlayerRespawnEvent event) {
        clear(event);
    }

    @SubscribeEvent
    public static void onDimensionChange(final PlayerEvent.PlayerChangedDimensionEvent event) {
        clear(event);
    }

    /**
     * Only ServerPlayer instances are cleared, so client-side copies of these events do nothing.
     */
    private static void clear(final PlayerEvent event) {
        if (event.getEntity() instanceof ServerPlayer player)
            SneakAttackTracker.clear(player.getUUID());
    }

    /**
     * Wiping on both stop and start ensures entries from an earlier server run in the same process
     * cannot reach the next one.
     */
    @SubscribeEvent
    public static void onStopped(final ServerStoppedEvent ignored) {
        SneakAttackTracker.clearAll();
    }

    @SubscribeEvent
    public static void onStarting(final ServerStartingEvent ignored) {
        SneakAttackTracker.clearAll();
    }

    /**
     * Also runs after every server tick, handing the server to JumpAttackInput so it can process
     * its pending inputs.
     */
    @SubscribeEvent
    public static void tickPending(final ServerTickEvent.Post event) {
        JumpAttackInput.tickPending(event.getServer());
    }
}
