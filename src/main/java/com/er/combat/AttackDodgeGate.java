package com.er.combat;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.types.ActionAnimation;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.animation.types.HitAnimation;
import yesman.epicfight.api.animation.types.LinkAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Refuses a dodge while an attack (or an arts-mod action) has not yet reached a point where it
 * could chain, asking the animation's own {@link EntityState#COMBO_ATTACKS_DOABLE} state.  When
 * such an animation ends naturally, the remaining wait is kept as a tail in game ticks.
 */
public final class AttackDodgeGate {

    /** Entity → game time until which a dodge stays refused after its attack ended. */
    private static final Map<LivingEntity, Long> TAILS =
            Collections.synchronizedMap(new WeakHashMap<>());

    private AttackDodgeGate() {}

    /** A new action or hit replaces any pending attack tail. */
    public static void started(StaticAnimation animation, LivingEntityPatch<?> patch) {
        // Any new action or hit clears the tail. A dodge after it is judged only by the new
        // animation's own state.
        if ((animation instanceof ActionAnimation || animation instanceof HitAnimation) && patch != null
                && patch.getOriginal() != null) {
            TAILS.remove(patch.getOriginal());
        }
    }

    /** Attacks, and actions registered by the arts mod. */
    private static boolean owns(StaticAnimation animation) {
        // Every attack counts. Other actions count only when they are registered under the arts
        // mod namespace.
        if (animation instanceof AttackAnimation) {
            return true;
        }
        if (!(animation instanceof ActionAnimation)) {
            return false;
        }
        AnimationManager.AnimationAccessor<? extends DynamicAnimation> accessor = animation.getAccessor();
        ResourceLocation id = accessor == null ? null : accessor.registryName();
        return id != null && "bks_weapon_arts".equals(id.getNamespace());
    }

    public static boolean blocked(LivingEntityPatch<?> patch) {
        if (patch == null || patch.getOriginal() == null) {
            return false;
        }
        LivingEntity entity = patch.getOriginal();
        Long until = TAILS.get(entity);
        if (until != null) {
            // Expired tails are removed lazily, on the first query after they lapse.
            if (entity.level().getGameTime() < until) {
                return true;
            }
            TAILS.remove(entity);
        }
        if (patch.getAnimator() == null) {
            return false;
        }
        AnimationPlayer clock = patch.getAnimator().getPlayerFor(null);
        if (clock == null || clock.isEmpty() || clock.isEnd() || clock.getRealAnimation() == null) {
            return false;
        }
        // Judged by the real animation, so a link into an attack is gated by that attack's state.
        if (!(clock.getRealAnimation().get() instanceof ActionAnimation animation) || !owns(animation)) {
            return false;
        }
        double seconds = clock.getElapsedTime();
        // During a link, map the clock onto the time the next animation will start from.
        if (clock.getAnimation().get() instanceof LinkAnimation link) {
            // Link total 0.2s, link elapsed 0.05s and next start 0.1s give -0.05s. That probes
            // before the start, so the dodge is refused.
            seconds = link.getNextStartTime() - Math.max(0.0F, link.getTotalTime() - clock.getElapsedTime());
        }
        return AttackDodgeTiming.blockedAt(seconds,
                time -> animation.getState(EntityState.COMBO_ATTACKS_DOABLE, patch,
                        AttackDodgeTiming.stateTime(time)));
    }

    public static void finished(StaticAnimation animation, LivingEntityPatch<?> patch, boolean naturalEnd) {
        if (!naturalEnd || !owns(animation) || patch == null || patch.getOriginal() == null) {
            return;
        }
        // The full duration is used unless the clock still shows this animation, in which case its
        // elapsed time is used.
        double seconds = animation.getTotalTime();
        Animator animator = patch.getAnimator();
        AnimationPlayer clock = animator == null ? null : animator.getPlayerFor(null);
        if (clock != null && clock.getRealAnimation() != null && clock.getRealAnimation().get() == animation) {
            seconds = clock.getElapsedTime();
        }
        double speed = animation.getPlaySpeed(patch, animation);
        // remaining is in whole game ticks, already scaled by play speed.
        int remaining = AttackDodgeTiming.remainingTicks(seconds, animation.getTotalTime(), speed,
                time -> animation.getState(EntityState.COMBO_ATTACKS_DOABLE, patch,
                        AttackDodgeTiming.stateTime(time)));
        if (remaining <= 0) {
            return;
        }
        LivingEntity entity = patch.getOriginal();
        long until = entity.level().getGameTime() + remaining;
        synchronized (TAILS) {
            // If a tail already exists, the later of the two deadlines is kept.
            TAILS.merge(entity, until, Math::max);
        }
    }
}
