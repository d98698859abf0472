/*
 * Extends a coated weapon's hit beyond its blade and scales the blade's own Epic Fight damage
 * while a coating is active. sweep is fed each swing step's hitbox and the entities the blade
 * already touched. It widens the box by a reach bonus, then strikes each newly reached living
 * target once per animation phase with a share of attack damage. Track records which entity ids
 * have already been hit, and it resets when the animation, phase or AnimationRelease generation
 * changes. SHARE exposes the fraction in use during a reach strike through currentShare, and it is
 * 1.0 at all other times.
 */
package com.er.combat;

import com.er.client.MoveClass;
import com.er.config.ERConfig;
import com.er.vfx.effect.AnimationRelease;
import com.er.vfx.effect.Bursts;
import com.er.weapon.SizedBox;
import com.er.weapon.WeaponCoatings;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.utils.math.ValueModifier;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.damagesource.EpicFightDamageSource;

public final class ElementalReach {
    /**
     * Per-attacker swing state. struck holds entity ids already hit by reach in this animation,
     * phase and generation.
     */
    private record Track(AttackAnimation animation, AttackAnimation.Phase phase,
                         long generation, Set<Integer> struck) {
    }

    private static final Map<LivingEntity, Track> TRACKS = new WeakHashMap<>();

    public static double reachBlocks() {
        return ERConfig.reachBonus();
    }

    /**
     * A null move or MoveClass.ATTACK gets the base bonus, and every other move class gets the
     * heavy bonus.
     */
    public static double reachBlocks(final MoveClass move) {
        return move == null || move == MoveClass.ATTACK ? reachBlocks()
                : ERConfig.reachBonusHeavy();
    }

    /**
     * Fraction of full damage for the strike running on this thread. It defaults to 1.0 and is
     * restored in strike's finally block.
     */
    private static final ThreadLocal<Float> SHARE = ThreadLocal.withInitial(() -> 1.0F);

    private ElementalReach() {
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onBladeHit(final LivingIncomingDamageEvent event) {
        if (!(event.getSource() instanceof EpicFightDamageSource)
                || !(event.getSource().getEntity() instanceof LivingEntity attacker))
            return;
        if (WeaponCoatings.active(attacker.getMainHandItem(), attacker.level().getGameTime()))
            event.setAmount(event.getAmount() * ERConfig.bladeShare());
    }

    public static float currentShare() {
        return SHARE.get();
    }

    /**
     * Zero for a null or empty stack or one without an active coating, so sweep returns before
     * building an extended box.
     */
    public static double bonusFor(final ItemStack held, final MoveClass move) {
        return held != null && !held.isEmpty() && hasBuildup(held) ? reachBlocks(move) : 0.0;
    }

    public static boolean hasBuildup(final ItemStack held) {
        return WeaponCoatings.active(held);
    }

    public static void sweep(final LivingEntityPatch<?> patch, final AttackAnimation animation,
                             final float prevElapsedTime, final float elapsedTime,
                             final Joint joint, final float attackSpeed,
                             final SizedBox box, final List<Entity> inner) {
        if (patch == null || patch.getOriginal() == null || patch.isLogicalClient()
                || animation == null || box == null)
            return;
        final LivingEntity attacker = patch.getOriginal();
        // A joint named Tool_L selects the off-hand item, and any other joint, or none, selects
        // the main hand.
        final boolean offHand = joint != null && "Tool_L".equals(joint.getName());
        final ItemStack held = attacker.getItemInHand(
                offHand ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND);
        if (!WeaponCoatings.active(held, attacker.level().getGameTime()))
            return;

        final double bonus = bonusFor(held, MoveClass.of(patch, animation.getAccessor()));
        if (bonus <= 0.0)
            return;
        final List<Entity> outer = box.extended(bonus)
                .updateAndSelectCollideEntity(patch, animation, prevElapsedTime,
                        elapsedTime, joint, attackSpeed);
        if (outer == null || outer.isEmpty())
            return;

        final AttackAnimation.Phase phase = animation.getPhaseByTime(elapsedTime);
        final long generation = AnimationRelease.generation(attacker);
        Track track = TRACKS.get(attacker);
        // A new animation, phase or release generation starts a fresh Track, so each of those can
        // reach the same target again.
        if (track == null || track.animation() != animation || track.phase() != phase
                || track.generation() != generation) {
            track = new Track(animation, phase, generation, new HashSet<>());
            TRACKS.put(attacker, track);
        }

        // Ids the blade itself already hit this step are skipped, so one target never takes both
        // blade and reach damage.
        final Set<Integer> bladeStruck = new HashSet<>();
        if (inner != null)
            for (final Entity e : inner)
                bladeStruck.add(e.getId());

        for (final Entity e : outer) {
            if (!(e instanceof LivingEntity target) || target == attacker || !target.isAlive())
                continue;
            if (bladeStruck.contains(e.getId()))
                continue;
            if (attacker.isAlliedTo(target) || attacker.isPassengerOfSameVehicle(target))
                continue;
            // Set.add returns false for an id already struck under this Track, which limits reach
            // to one hit per target per phase.
            if (!track.struck().add(e.getId()))
                continue;
            strike(attacker, target, phase, ERConfig.reachShare());
        }
    }

    /**
     * Damage is the attacker's ATTACK_DAMAGE attribute, passed through the phase's damage modifier
     * if one is present, then multiplied by share. For example, 10 attack with share 0.5 deals 5.
     * A missing attribute gives 0, and then nothing is dealt.
     */
    private static void strike(final LivingEntity attacker, final LivingEntity target,
                               final AttackAnimation.Phase phase, final float share) {
        if (share <= 0.0F)
            return;
        final AttributeInstance attack = attacker.getAttribute(Attributes.ATTACK_DAMAGE);
        float full = attack == null ? 0.0F : (float) attack.getValue();
        final Optional<ValueModifier> modifier = phase == null ? Optional.empty()
                : phase.getProperty(AnimationProperty.AttackPhaseProperty.DAMAGE_MODIFIER);
        if (modifier.isPresent())
            full = ValueModifier.calculator().attach(modifier.get()).getResult(full);
        final float damage = full * share;
        if (damage <= 0.0F)
            return;
        final DamageSource source = Bursts.damage(attacker);
        // Clearing invulnerability before the hit keeps it from being swallowed by recent blade
        // damage. Clearing it again afterward keeps this hit from granting the hurt cooldown that
        // would absorb the next blade hit.
        target.invulnerableTime = 0;
        SHARE.set(share);
        try {
            if (target.hurt(source, damage))
                PoiseStanceIntegration.externalHit(target, attacker, share, share);
        } finally {
            SHARE.set(1.0F);
        }
        target.invulnerableTime = 0;
    }
}
