/*
 * Plays Epic Fight reaction animations for Madness and Sleep procs on entities with a humanoid
 * armature, once the poise check passes. A request goes into PENDING with the game time it was
 * made. A later server tick starts the clip and moves the request to ACTIVE until its end tick.
 * Positive damage cancels a sleep reaction in either map. Both maps have weak keys, so entities
 * that are no longer referenced drop out on their own.
 */
package com.er.status;

import com.er.compat.StatusScaling;
import com.er.config.ERConfig;
import com.er.gameasset.StatusAnimations;
import com.er.particle.ERParticles;
import com.er.vfx.effect.Bursts;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.ActionAnimation;
import yesman.epicfight.model.armature.HumanoidArmature;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public final class StatusReactions {
    /**
     * requested is the game time at queueing; ends is requested plus the clip's tick count plus 1.
     * sleep marks reactions that damage interrupts.
     */
    private record Reaction(AnimationManager.AnimationAccessor<ActionAnimation> clip, long requested, long ends, boolean sleep) {}

    private static final Map<LivingEntity, Reaction> ACTIVE = new WeakHashMap<>();
    /**
     * Holds one request per entity, so a second proc before the next tick replaces the first.
     */
    private static final Map<LivingEntity, Reaction> PENDING = new WeakHashMap<>();

    private StatusReactions() {}

    public static boolean supports(LivingEntity target) {
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(target, LivingEntityPatch.class);
        return patch != null && patch.getArmature() instanceof HumanoidArmature;
    }

    public static void madness(LivingEntity target, LivingEntity source) {
        if (target instanceof ServerPlayer player) {
            StatusScaling.drainMana(player);
        }
        StatusType.spawnBurst(target, ERParticles.FRENZY.get(), 22);
        if (target.level() instanceof ServerLevel level) {
            Bursts.shockRing(level, target.position(), .25, 1.1, 0xF3B030, .13f, 12);
        }
        // Because of short-circuiting, supports is not checked when the poise check fails.
        if (poiseBreak(target, source) && supports(target)) {
            queue(target, StatusAnimations.MADNESS, 67, false);
        }
    }

    public static void sleep(LivingEntity target, LivingEntity source) {
        StatusType.spawnBurst(target, ERParticles.VELVET.get(), 18);
        if (poiseBreak(target, source) && supports(target)) {
            // Targets whose max health is at or above the configured threshold play the resist
            // clip for 52 ticks instead of 60.
            boolean resist = target.getMaxHealth() >= ERConfig.sleepResistanceHealth();
            queue(target, resist ? StatusAnimations.SLEEP_RESIST : StatusAnimations.SLEEP, resist ? 52 : 60, true);
        }
    }

    private static boolean poiseBreak(LivingEntity target, LivingEntity source) {
        // A null source falls back to the target itself.
        return StatusScaling.statusPoise(target, source == null ? target : source);
    }

    private static void queue(LivingEntity target, AnimationManager.AnimationAccessor<ActionAnimation> clip, int ticks, boolean sleep) {
        if (!target.isAlive()) return;
        long now = target.level().getGameTime();
        // For example, queueing at game time 1000 with 60 ticks gives ends = 1061.
        PENDING.put(target, new Reaction(clip, now, now + ticks + 1, sleep));
    }

    @SubscribeEvent
    public static void tick(ServerTickEvent.Post event) {
        for (var it = PENDING.entrySet().iterator(); it.hasNext();) {
            var entry = it.next();
            LivingEntity target = entry.getKey();
            Reaction reaction = entry.getValue();
            if (!target.isAlive() || target.isRemoved()) { it.remove(); continue; }
            // Start waits until game time is past requested, so a request made at 1000 plays on
            // the tick where time is 1001.
            if (target.level().getGameTime() <= reaction.requested) continue;
            var patch = EpicFightCapabilities.getEntityPatch(target, LivingEntityPatch.class);
            // Re-checked at start time; if the armature no longer qualifies, the request is simply
            // dropped.
            if (patch != null && supports(target)) {
                patch.playAnimationSynchronized(reaction.clip, 0f);
                ACTIVE.put(target, reaction);
            }
            it.remove();
        }
        // Removal happens once time reaches ends (1061 in the example above), or when the entity
        // is dead or removed.
        ACTIVE.entrySet().removeIf(entry -> !entry.getKey().isAlive()
                || entry.getKey().isRemoved()
                || entry.getKey().level().getGameTime() >= entry.getValue().ends);
    }

    @SubscribeEvent
    public static void wake(LivingDamageEvent.Post event) {
        LivingEntity target = event.getEntity();
        // Only positive damage on the server interrupts sleep.
        if (target.level().isClientSide() || event.getNewDamage() <= 0f) return;
        Reaction pending = PENDING.get(target);
        // Damage on the same tick as the request does not cancel it, so a hit arriving with the
        // proc still lets the sleep begin.
        if (pending != null && pending.sleep && target.level().getGameTime() > pending.requested) PENDING.remove(target);
        Reaction active = ACTIVE.get(target);
        if (active != null && active.sleep && target.level().getGameTime() > active.requested) {
            var patch = EpicFightCapabilities.getEntityPatch(target, LivingEntityPatch.class);
            if (patch != null) patch.stopPlaying(active.clip);
            ACTIVE.remove(target);
        }
    }
}
