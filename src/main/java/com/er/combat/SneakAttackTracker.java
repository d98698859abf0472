/*
 * Tracks a short post-dodge window for each server player and uses it, or an explicit crouch flag,
 * to turn a combo request into the held weapon's sneak attack. markDodgeStart opens a window,
 * inPostDodgeWindow and the per-tick sweep keep it alive only while valid holds, and
 * trySneakAttack spends it when a sneak attack plays. The UUID overloads first resolve the online
 * player from the running server, so they do nothing when no server or player is found.
 */
package com.er.combat;

import com.er.compat.ConjuredBlades;
import com.er.gameasset.ERWeapons;
import com.google.common.collect.MapMaker;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public final class SneakAttackTracker {
    public static final String CROUCH_REQUEST = "er_animations:crouch_attack";
    public static final long POST_DODGE_WINDOW_TICKS = 20L;

    /**
     * Guava weak keys compare players by identity and drop an entry once its player object is
     * collected, so a different player object for the same person does not inherit an old window.
     */
    private static final Map<ServerPlayer, Window> WINDOWS = new MapMaker().weakKeys().makeMap();

    private static final class Window {
        final WeakReference<ServerLevel> level;
        final WeakReference<ServerPlayer> owner;
        /**
         * started fixes the window's age; observed advances on each successful check, so a game
         * time earlier than the last one seen invalidates the window.
         */
        final long started;
        long observed;

        Window(ServerPlayer player, long now) {
            this.level = new WeakReference<>(player.serverLevel());
            this.owner = new WeakReference<>(player);
            this.observed = now;
            this.started = now;
        }
    }

    private SneakAttackTracker() {}

    public static void markDodgeStart(Player player, long gameTime) {
        if (player instanceof ServerPlayer owner && owner.isAlive() && !owner.isRemoved()) {
            // A new dodge replaces any existing window and restarts the 20-tick count.
            WINDOWS.put(owner, new Window(owner, gameTime));
        }
    }

    public static boolean inPostDodgeWindow(Player player, long gameTime) {
        if (!(player instanceof ServerPlayer owner)) return false;
        Window window = WINDOWS.get(owner);
        if (window == null) return false;
        // An expired or mismatched window is removed on read instead of waiting for the next
        // sweep.
        if (!valid(owner, window, gameTime)) {
            WINDOWS.remove(owner);
            return false;
        }
        window.observed = gameTime;
        return true;
    }

    public static void markDodgeStart(UUID player, long gameTime) { markDodgeStart(currentPlayer(player), gameTime); }
    public static boolean inPostDodgeWindow(UUID player, long gameTime) {
        return inPostDodgeWindow(currentPlayer(player), gameTime);
    }

    private static ServerPlayer currentPlayer(UUID id) {
        var server = ServerLifecycleHooks.getCurrentServer();
        return id == null || server == null ? null : server.getPlayerList().getPlayer(id);
    }

    /**
     * The window holds while its age is between 0 and 20 inclusive: started at tick 100, it is
     * still valid at 120 and gone at 121. Dying, removal, changing level, or game time dropping
     * below observed or started ends it early.
     */
    private static boolean valid(ServerPlayer player, Window window, long now) {
        long age = now - window.started;
        return window.owner.get() == player
                && player.isAlive() && !player.isRemoved()
                && player.serverLevel() == window.level.get()
                && now >= window.observed && now >= window.started && age >= 0
                && age <= POST_DODGE_WINDOW_TICKS;
    }

    public static void tick() {
        WINDOWS.entrySet().removeIf(entry -> {
            ServerPlayer player = entry.getKey();
            // Null keys are dropped. Otherwise each player's own level time is used, and a
            // surviving window has observed moved to that time.
            if (player == null) return true;
            Window window = entry.getValue();
            long now = player.serverLevel().getGameTime();
            if (!valid(player, window, now)) return true;
            window.observed = now;
            return false;
        });
    }

    /**
     * Server side of a combo request: tagged as a crouch attack, or made inside the post-dodge
     * window without awaiting takeoff, it plays the held weapon's sneak attack (a conjured host's
     * own first) unless the player is hurt or knocked down. Playing it spends the window.
     */
    public static boolean trySneakAttack(ServerPlayerPatch patch, CompoundTag args) {
        ServerPlayer player = patch == null ? null : patch.getOriginal();
        if (player == null) return false;
        boolean crouch = args != null && args.getBoolean(CROUCH_REQUEST);
        // Without the crouch flag, the request must not await takeoff and must fall inside the
        // window. The window check, which also refreshes observed, runs only when both earlier
        // tests pass.
        if (!crouch && (args != null && args.getBoolean("er_animations:await_takeoff")
                || !inPostDodgeWindow(player, player.serverLevel().getGameTime()))) return false;
        EntityState state = patch.getEntityState();
        ConjuredBlades.Host host = ConjuredBlades.hostOf(player.getMainHandItem());
        AnimationAccessor<? extends AttackAnimation> attack =
                host == null ? null : host.sneakAttack(player, player.getMainHandItem());
        // A conjured host's sneak attack takes priority; the weapon table is consulted only when
        // there is no host or the host returns null.
        if (attack == null) attack = ERWeapons.sneakAttack(patch);
        if (attack == null || state.hurt() || state.knockDown()) return false;
        // Removing the window before playing spends it, so a second request inside the same window
        // is refused unless it carries the crouch flag.
        WINDOWS.remove(player);
        patch.playAnimationSynchronized(attack, 0.0F);
        return true;
    }

    public static void clear(UUID player) {
        // Matches by UUID, so the entry goes whichever player object for that id holds it.
        if (player != null) WINDOWS.keySet().removeIf(owner -> owner == null || owner.getUUID().equals(player));
    }

    public static void clearAll() { WINDOWS.clear(); }
}
