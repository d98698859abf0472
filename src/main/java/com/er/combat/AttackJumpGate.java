/*
 * Gates jumping and input restoration around attack animations by tracking, per entity, a
 * game-tick deadline after an owned attack ends. An attack counts as owned if it is any
 * AttackAnimation, or an ActionAnimation registered under the bks_weapon_arts namespace. Callers
 * report animation starts and ends through started and finished: finished stores a tail in TAILS,
 * and started clears it. allowed and blocked read that tail together with the live animation
 * clock. Recovery timing is delegated to AttackDodgeTiming, using either a per-animation start
 * from AssembledWeapons or the COMBO_ATTACKS_DOABLE state. Twelve epicfight_poise roll dodges
 * instead use RollTimingBridge's own jump window.
 */
package com.er.combat;

import com.er.gameasset.AssembledWeapons;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.DoublePredicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.types.ActionAnimation;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.DodgeAnimation;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.animation.types.HitAnimation;
import yesman.epicfight.api.animation.types.LinkAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public final class AttackJumpGate {
    /**
     * Delay in ticks handed to AttackDodgeTiming for both the live check in blocked and the tail
     * length computed in finished.
     */
    public static final int DELAY_TICKS = 5;

    /**
     * Entity mapped to the game tick before which jumping stays blocked after an owned animation
     * ended naturally. Weak keys let removed entities drop out, and the synchronized wrapper
     * covers access from more than one thread.
     */
    private static final Map<LivingEntity, Long> TAILS = Collections.synchronizedMap(new WeakHashMap<>());

    private AttackJumpGate() {
    }

    /**
     * A null patch imposes no restriction. A pending tail, a hurt state or a knock-down refuses
     * outright, before any roll or movement check is made.
     */
    public static boolean allowed(final LivingEntityPatch<?> patch) {
        if (patch == null)
            return true;
        final EntityState state = patch.getEntityState();
        if (blocked(patch) || state.hurt() || state.knockDown())
            return false;
        final Animator animator = patch.getAnimator();
        final AnimationPlayer clock = animator == null ? null : animator.getPlayerFor(null);
        // A running roll from the recognised set bypasses the movement-lock rule and takes its
        // answer from RollTimingBridge.
        if (clock != null && !clock.isEmpty() && !clock.isEnd() && clock.getRealAnimation() != null
                && separateRollJumpWindow(clock.getRealAnimation().get())) {
            // During a link into the roll, skill usability is passed as false, so the bridge only
            // sees canUseSkill once the roll itself is playing.
            final boolean link = clock.getAnimation().get().isLinkAnimation();
            return RollTimingBridge.jumpAllowed(clock.getRealAnimation().get(), clock.getElapsedTime(), link, !link
                    && state.canUseSkill());
        }
        // Outside those cases, a movement-locked state still allows the jump if a basic attack
        // could be started right now.
        return !state.movementLocked() || state.canBasicAttack();
    }

    /**
     * Matches only DodgeAnimations in the epicfight_poise namespace whose path is one of the
     * light, medium or heavy rolls in the four directions. The accessor is checked first so
     * getRegistryName is never reached without one.
     */
    private static boolean separateRollJumpWindow(final StaticAnimation animation) {
        if (!(animation instanceof DodgeAnimation))
            return false;
        final ResourceLocation id = animation.getAccessor() == null ? null : animation.getRegistryName();
        return id != null && "epicfight_poise".equals(id.getNamespace()) && switch (id.getPath()) {
            case "biped/skill/biped_roll_medium_forward",
                    "biped/skill/biped_roll_medium_backward",
                    "biped/skill/biped_roll_medium_left",
                    "biped/skill/biped_roll_medium_right",
                    "biped/skill/biped_roll_light_forward",
                    "biped/skill/biped_roll_light_backward",
                    "biped/skill/biped_roll_light_left",
                    "biped/skill/biped_roll_light_right",
                    "biped/skill/biped_roll_heavy_forward",
                    "biped/skill/biped_roll_heavy_backward",
                    "biped/skill/biped_roll_heavy_left",
                    "biped/skill/biped_roll_heavy_right" -> true;
            default -> false;
        };
    }

    /**
     * True only when allowed passes, the entity is alive and standing on ground, and it is not
     * swimming, climbing, gliding, riding, spectating or flying. The clock must also still be
     * playing an owned ActionAnimation.
     */
    public static boolean canRestoreInput(final LivingEntityPatch<?> patch) {
        if (patch == null || patch.getOriginal() == null || !allowed(patch))
            return false;
        final LivingEntity entity = patch.getOriginal();
        if (!entity.isAlive() || !entity.onGround() || entity.isInWater() || entity.isInLava()
                || entity.onClimbable() || entity.isFallFlying() || entity.isPassenger())
            return false;
        if (entity instanceof Player player && (player.isSpectator() || player.getAbilities().flying))
            return false;
        final Animator animator = patch.getAnimator();
        final AnimationPlayer clock = animator == null ? null : animator.getPlayerFor(null);
        if (clock == null || clock.isEmpty() || clock.isEnd() || clock.getRealAnimation() == null)
            return false;
        return clock.getRealAnimation().get() instanceof ActionAnimation action
                && owns(action);
    }

    /**
     * Any new action or hit animation discards the tail, so a fresh move or a stagger is never
     * held back by the previous attack's recovery.
     */
    public static void started(final StaticAnimation animation, final LivingEntityPatch<?> patch) {
        if ((animation instanceof ActionAnimation || animation instanceof HitAnimation)
                && patch != null && patch.getOriginal() != null)
            TAILS.remove(patch.getOriginal());
    }

    private static boolean owns(final StaticAnimation animation) {
        if (animation instanceof AttackAnimation)
            return true;
        if (!(animation instanceof ActionAnimation))
            return false;
        final AnimationManager.AnimationAccessor<DynamicAnimation> accessor = animation.getAccessor();
        final ResourceLocation id = accessor == null ? null : accessor.registryName();
        return id != null && "bks_weapon_arts".equals(id.getNamespace());
    }

    /**
     * An expired tail is removed on read, which keeps the map from holding stale deadlines once
     * their tick has passed.
     */
    public static boolean blocked(final LivingEntityPatch<?> patch) {
        if (patch == null || patch.getOriginal() == null)
            return false;
        final LivingEntity entity = patch.getOriginal();
        final Long until = TAILS.get(entity);
        if (until != null) {
            if (entity.level().getGameTime() < until)
                return true;
            TAILS.remove(entity);
        }
        if (patch.getAnimator() == null)
            return false;
        final AnimationPlayer clock = patch.getAnimator().getPlayerFor(null);
        if (clock == null || clock.isEmpty() || clock.isEnd() || clock.getRealAnimation() == null)
            return false;
        if (!(clock.getRealAnimation().get() instanceof ActionAnimation animation) || !owns(animation))
            return false;
        double seconds = clock.getElapsedTime();
        // While a link animation blends into the attack, elapsed time is mapped onto the attack's
        // own timeline. For example, with nextStartTime 0.3, link total 0.2 and elapsed 0.05, this
        // gives 0.3 - 0.15 = 0.15, rising to 0.3 when the link ends.
        if (clock.getAnimation().get() instanceof LinkAnimation link)
            seconds = link.getNextStartTime()
                    - Math.max(0F, link.getTotalTime() - clock.getElapsedTime());
        return AttackDodgeTiming.blockedAt(seconds, DELAY_TICKS, jumpRecovery(animation, patch));
    }

    /**
     * A finite start from AssembledWeapons makes recovery a plain threshold on state time.
     * Otherwise recovery follows whether the animation reports COMBO_ATTACKS_DOABLE at that time.
     */
    private static DoublePredicate jumpRecovery(final StaticAnimation animation,
            final LivingEntityPatch<?> patch) {
        final float start = AssembledWeapons.jumpRecoveryStart(animation);
        if (Float.isFinite(start))
            return time -> AttackDodgeTiming.stateTime(time) >= start;
        return time -> animation.getState(EntityState.COMBO_ATTACKS_DOABLE, patch,
                AttackDodgeTiming.stateTime(time));
    }

    public static void finished(final StaticAnimation animation, final LivingEntityPatch<?> patch,
            final boolean naturalEnd) {
        // Interrupted animations leave no tail, because only a natural end of an owned animation
        // schedules one.
        if (!naturalEnd || !owns(animation) || patch == null || patch.getOriginal() == null)
            return;
        double seconds = animation.getTotalTime();
        final Animator animator = patch.getAnimator();
        final AnimationPlayer clock = animator == null ? null : animator.getPlayerFor(null);
        // The clock's elapsed time is used only while it still plays this exact animation.
        // Otherwise the full length is assumed.
        if (clock != null && clock.getRealAnimation() != null
                && clock.getRealAnimation().get() == animation)
            seconds = clock.getElapsedTime();
        final double speed = animation.getPlaySpeed(patch, animation);
        final int remaining = AttackDodgeTiming.remainingTicks(seconds, animation.getTotalTime(),
                speed, DELAY_TICKS, jumpRecovery(animation, patch));
        if (remaining <= 0)
            return;
        final LivingEntity entity = patch.getOriginal();
        final long until = entity.level().getGameTime() + remaining;
        synchronized (TAILS) {
            // Merging with max means a shorter new tail never cuts an existing, later deadline
            // short.
            TAILS.merge(entity, until, Math::max);
        }
    }
}
