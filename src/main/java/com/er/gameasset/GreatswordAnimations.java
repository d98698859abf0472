/*
 * Registers the greatsword's attacks, holds, guard and locomotion, files its three grips, and
 * supplies the builders every holder set uses. attack turns a flat list of timings into Epic Fight
 * phases, picks a combo or heavy clip by Kind, has finish add the air property and client trail,
 * and pins the contact window with VisualWindow. charge builds the looping heavy-skill holds, with
 * movement and combos locked and the aim-then-commit turning rule. The ENTER_AT events act only on
 * server player patches, and shatterAtGroundContact acts only on the server side.
 */
package com.er.gameasset;

import static com.er.gameasset.GreatswordAnimations.Kind.*;
import static com.er.gameasset.GreatswordAnimations.Trail.*;

import com.er.client.GreatswordTrails;

import java.util.List;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.FMLEnvironment;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.AnimationManager.AnimationBuilder;
import yesman.epicfight.api.animation.property.AnimationEvent;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.ComboAttackAnimation;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.animation.types.MovementAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.utils.LevelUtil;
import yesman.epicfight.api.event.types.player.ModifyComboCounter;
import yesman.epicfight.gameasset.Armatures;
import yesman.epicfight.model.armature.HumanoidArmature;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.skill.common.ComboAttacks;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.damagesource.StunType;

/**
 * Greatsword moves, holds and locomotion, and the table helpers the other holder sets build
 * with. Prefixes: none = two-handed, OH_ = one-handed, PS_ = powerstance.
 */
public final class GreatswordAnimations {
    private GreatswordAnimations() {}

    /**
     * Assigned only by build. Other sets read several of these fields, for example the heavies, so
     * those sets must build after this one.
     */
    public static AnimationAccessor<? extends AttackAnimation> AUTO1, AUTO2, AUTO3, AUTO4,
        OH_AUTO1, OH_AUTO2, OH_AUTO3, OH_AUTO4, PS_AUTO1, PS_AUTO2, PS_AUTO3, PS_SNEAK_ATTACK,
        JUMP, OH_JUMP, RUN_HEAVY, OH_RUN_HEAVY, PS_RUN_HEAVY, AIR_HEAVY, OH_AIR_HEAVY, PS_AIR_HEAVY,
        HEAVY_ATTACK, SECOND_HEAVY_ATTACK, OH_HEAVY_ATTACK, OH_SECOND_HEAVY_ATTACK;
    /** Idle stances. */
    public static AnimationAccessor<StaticAnimation> HOLD, OH_HOLD;
    /** Charge holds of the heavy skill for weapons without an assembled hold. */
    public static AnimationAccessor<StaticAnimation> CHARGE, OH_CHARGE;
    /**
     * GUARD is the BLOCK motion of every holder-set type; the remaining fields feed
     * ERWeapons.locomotion in its fixed order.
     */
    public static AnimationAccessor<? extends StaticAnimation> GUARD,
        WALK, RUN, GREATSWORD_JUMP, GREATSWORD_FALL, GREATSWORD_LANDING, GREATSWORD_SNEAK_WALK,
        GREATSWORD_SNEAK_IDLE, OH_WALK, OH_RUN, OH_JUMP_MOTION, OH_FALL, OH_LANDING, OH_SNEAK_WALK,
        OH_SNEAK_IDLE;

    /** The next light input starts the combo over at Auto 1. */
    public static final AnimationEvent.E0 ENTER_AT_AUTO1 = (patch, clip, params) -> comboAt(patch, clip, 0);
    /** The next light input continues at Auto 2. */
    public static final AnimationEvent.E0 ENTER_AT_AUTO2 = (patch, clip, params) -> comboAt(patch, clip, 1);

    /** Seconds a charge hold follows the aim before its facing is committed. */
    private static final float AIM_SECONDS = 0.35F;
    /**
     * Radius, in blocks, passed to LevelUtil.circleSlamFracture around the strike point.
     */
    private static final double SHATTER_RADIUS = 1.5;

    static void build(AnimationBuilder b) {
        String p = "biped/greatsword/";
        // The two-hand chain has four autos, and only the fourth lingers. AUTO1, for example, has
        // a pre-delay of 0.3, contact at 0.5 and recovery at 0.75.
        AUTO1 = attack(b, p + "auto1", AUTO, PLAIN, 0.3F, 0.5F, 0.75F);
        AUTO2 = attack(b, p + "auto2", AUTO, PLAIN, 0.25F, 0.45F, 0.7F);
        AUTO3 = attack(b, p + "auto3", AUTO, PLAIN, 0.3F, 0.5F, 0.8F);
        AUTO4 = attack(b, p + "auto4", AUTO, LINGERING, 0.35F, 0.6F, 0.9F);
        OH_AUTO1 = attack(b, p + "oh_auto1", AUTO, PLAIN, 0.25F, 0.4F, 0.65F);
        OH_AUTO2 = attack(b, p + "oh_auto2", AUTO, PLAIN, 0.2F, 0.4F, 0.65F);
        OH_AUTO3 = attack(b, p + "oh_auto3", AUTO, PLAIN, 0.25F, 0.45F, 0.7F);
        OH_AUTO4 = attack(b, p + "oh_auto4", AUTO, LINGERING, 0.3F, 0.55F, 0.85F);
        // Powerstance has three autos, all DUAL, but each has one phase, so the main hand strikes.
        PS_AUTO1 = attack(b, p + "ps_auto1", AUTO, DUAL, 0.3F, 0.5F, 0.75F);
        PS_AUTO2 = attack(b, p + "ps_auto2", AUTO, DUAL, 0.25F, 0.45F, 0.7F);
        PS_AUTO3 = attack(b, p + "ps_auto3", AUTO, DUAL, 0.3F, 0.55F, 0.85F);
        // Registered with the HEAVY kind, so it is a non-chargeable heavy clip;
        // ERWeapons.sneakAttack returns it for a greatsword main hand.
        PS_SNEAK_ATTACK = attack(b, p + "ps_sneak_attack", HEAVY, DUAL, 0.2F, 0.4F, 0.7F);
        JUMP = attack(b, p + "jump", JUMP_LIGHT, PLAIN, 0.2F, 0.4F, 0.65F);
        OH_JUMP = attack(b, p + "oh_jump", JUMP_LIGHT, PLAIN, 0.2F, 0.35F, 0.6F);
        // HEAVY uses a 0.2 transition; AIR uses 0.05 and frees vertical root motion.
        RUN_HEAVY = attack(b, p + "run_heavy", HEAVY, VORTEX, 0.3F, 0.55F, 0.9F);
        OH_RUN_HEAVY = attack(b, p + "oh_run_heavy", HEAVY, VORTEX, 0.25F, 0.5F, 0.85F);
        PS_RUN_HEAVY = attack(b, p + "ps_run_heavy", HEAVY, DUAL, 0.3F, 0.55F, 0.9F);
        AIR_HEAVY = attack(b, p + "air_heavy", AIR, VORTEX, 0.25F, 0.5F, 0.85F);
        OH_AIR_HEAVY = attack(b, p + "oh_air_heavy", AIR, VORTEX, 0.25F, 0.45F, 0.8F);
        PS_AIR_HEAVY = attack(b, p + "ps_air_heavy", AIR, DUAL, 0.25F, 0.5F, 0.85F);
        // CHARGED heavies read the stored charge and long-stun on every phase.
        HEAVY_ATTACK = attack(b, p + "heavy_attack", CHARGED, LINGERING, 0.2F, 0.4F, 0.9F);
        SECOND_HEAVY_ATTACK = attack(b, p + "second_heavy_attack", CHARGED, LINGERING, 0.2F, 0.45F, 0.95F);
        OH_HEAVY_ATTACK = attack(b, p + "oh_heavy_attack", CHARGED, LINGERING, 0.2F, 0.4F, 0.85F);
        OH_SECOND_HEAVY_ATTACK = attack(b, p + "oh_second_heavy_attack", CHARGED, LINGERING, 0.2F, 0.4F, 0.9F);
        // Idle, fall, guard and sneak idle poses loop, while jump and landing poses play once.
        HOLD = pose(b, p + "hold", 0.15F, true);
        OH_HOLD = pose(b, p + "oh_hold", 0.15F, true);
        // These charge holds are also the ones the colossal greatsword and greataxe grips use.
        CHARGE = charge(b, p + "charge");
        OH_CHARGE = charge(b, p + "oh_charge");
        GUARD = pose(b, p + "guard", 0.1F, true);
        // walk builds a MovementAnimation for the walk, run and sneak-walk clips.
        WALK = walk(b, p + "walk");
        RUN = walk(b, p + "run");
        GREATSWORD_JUMP = pose(b, p + "jump_motion", 0.1F, false);
        GREATSWORD_FALL = pose(b, p + "fall", 0.1F, true);
        GREATSWORD_LANDING = pose(b, p + "landing", 0.1F, false);
        GREATSWORD_SNEAK_WALK = walk(b, p + "sneak_walk");
        GREATSWORD_SNEAK_IDLE = pose(b, p + "sneak_idle", 0.15F, true);
        OH_WALK = walk(b, p + "oh_walk");
        OH_RUN = walk(b, p + "oh_run");
        OH_JUMP_MOTION = pose(b, p + "oh_jump_motion", 0.1F, false);
        OH_FALL = pose(b, p + "oh_fall", 0.1F, true);
        OH_LANDING = pose(b, p + "oh_landing", 0.1F, false);
        OH_SNEAK_WALK = walk(b, p + "oh_sneak_walk");
        OH_SNEAK_IDLE = pose(b, p + "oh_sneak_idle", 0.15F, true);

        // Combo order: the autos, then AUTO1 again in the dash slot, then the jump attack last.
        // Powerstance has only three autos and uses the one-handed jump.
        ERWeapons.kit("greatsword", CapabilityItem.Styles.TWO_HAND, new ERWeapons.Grip(
            List.of(AUTO1, AUTO2, AUTO3, AUTO4, AUTO1, JUMP),
            RUN_HEAVY, AIR_HEAVY, HEAVY_ATTACK, SECOND_HEAVY_ATTACK, CHARGE, HOLD));
        ERWeapons.kit("greatsword", CapabilityItem.Styles.ONE_HAND, new ERWeapons.Grip(
            List.of(OH_AUTO1, OH_AUTO2, OH_AUTO3, OH_AUTO4, OH_AUTO1, OH_JUMP),
            OH_RUN_HEAVY, OH_AIR_HEAVY, OH_HEAVY_ATTACK, OH_SECOND_HEAVY_ATTACK, OH_CHARGE, OH_HOLD));
        ERWeapons.kit("greatsword", ERStyles.POWERSTANCE, new ERWeapons.Grip(
            List.of(PS_AUTO1, PS_AUTO2, PS_AUTO3, PS_AUTO1, OH_JUMP),
            PS_RUN_HEAVY, PS_AIR_HEAVY, OH_HEAVY_ATTACK, OH_SECOND_HEAVY_ATTACK, OH_CHARGE, OH_HOLD));
    }

    /*
     * ── Table helpers shared by the holder sets ───────────────────────────────────────────
     */

    /** How a move is built: light combo, airborne light, instant heavy, air heavy, charged heavy. */
    enum Kind { AUTO, JUMP_LIGHT, HEAVY, AIR, CHARGED }

    /** Client trail preset of a move, one per GreatswordTrails entry. */
    enum Trail { PLAIN, LINGERING, VORTEX, KATANA, DUAL, DUAL_KATANA, PER_PHASE, LEFT }

    /**
     * Registers an attack. hits holds {preDelay, contact, recovery} per phase; a phase starts
     * where the previous one recovers and the last runs to the end of the clip. LEFT moves swing
     * the off hand; DUAL, DUAL_KATANA and PER_PHASE moves alternate the hands by phase.
     */
    static AnimationAccessor<? extends AttackAnimation> attack(AnimationBuilder b, String path,
        Kind kind, Trail trail, float... hits) {
        // The window runs from the first pre-delay to the last contact, hits[0] and
        // hits[length-2]. For example, {0.2,0.4,0.9} gives 0.2 to 0.4, and
        // {0.1,0.3,0.5,0.6,0.8,1.0} gives 0.1 to 0.8. PER_PHASE with at least two phases keeps
        // each of the first two phases' own windows, {0.1,0.3,0.6,0.8}.
        float[] window = trail == PER_PHASE && hits.length >= 6
            ? new float[] {hits[0], hits[1], hits[3], hits[4]}
            : new float[] {hits[0], hits[hits.length - 2]};
        AnimationAccessor<? extends AttackAnimation> accessor;
        // AUTO and JUMP_LIGHT become ComboAttackAnimations with a 0.15 or 0.05 transition. All
        // other kinds become ChargedHeavyAttackAnimations with 0.05 for AIR or 0.2 otherwise, and
        // only CHARGED is chargeable.
        if (kind == AUTO || kind == JUMP_LIGHT) {
            AnimationAccessor<ComboAttackAnimation> combo = b.nextAccessor(path, a -> finish(
                new ComboAttackAnimation(kind == AUTO ? 0.15F : 0.05F, a, Armatures.BIPED,
                    phases(hits, trail, false)), kind == JUMP_LIGHT, trail, window));
            accessor = combo;
        } else {
            AnimationAccessor<ChargedHeavyAttackAnimation> heavy = b.nextAccessor(path, a -> finish(
                new ChargedHeavyAttackAnimation(kind == AIR ? 0.05F : 0.2F, a, kind == CHARGED,
                    phases(hits, trail, kind == CHARGED)), kind == AIR, trail, window));
            accessor = heavy;
        }
        // Pinned under the accessor's registry name, with the same window array that finish
        // receives.
        VisualWindow.pin(accessor.registryName(), window);
        return accessor;
    }

    static AnimationAccessor<StaticAnimation> pose(AnimationBuilder b, String path,
        float transition, boolean loop) {
        // No attack phases; loop decides whether the pose repeats.
        return b.nextAccessor(path, a -> new StaticAnimation(transition, loop, a, Armatures.BIPED));
    }

    static AnimationAccessor<MovementAnimation> walk(AnimationBuilder b, String path) {
        return b.nextAccessor(path, a -> new MovementAnimation(true, a, Armatures.BIPED));
    }

    /** A looping charge hold: movement, living motion and combos stay locked while it plays. */
    private static AnimationAccessor<StaticAnimation> charge(AnimationBuilder b, String path) {
        // The hold loops and uses a 0.15 transition.
        return b.nextAccessor(path, a -> {
            StaticAnimation hold = new StaticAnimation(0.15F, true, a, Armatures.BIPED);
            // Every lock covers 0 to Float.MAX_VALUE, so a looping hold never leaves the locked
            // state, however long it is held.
            hold.newTimePair(0.0F, Float.MAX_VALUE)
                .addStateRemoveOld(EntityState.MOVEMENT_LOCKED, true)
                .addStateRemoveOld(EntityState.UPDATE_LIVING_MOTION, false)
                .addStateRemoveOld(EntityState.INACTION, true)
                .addStateRemoveOld(EntityState.COMBO_ATTACKS_DOABLE, false);
            // The turning rules go on as separate time pairs after the locks are set.
            return aimThenCommit(hold);
        });
    }

    private static AttackAnimation.Phase[] phases(float[] hits, Trail trail, boolean longStun) {
        HumanoidArmature arm = Armatures.BIPED.get();
        // The phase count is hits.length / 3, and any values beyond a multiple of three are
        // ignored; seven floats, for example, build two phases.
        int count = hits.length / 3;
        AttackAnimation.Phase[] phases = new AttackAnimation.Phase[count];
        for (int i = 0; i < count; i++) {
            // LEFT puts every phase in the off hand; DUAL, DUAL_KATANA and PER_PHASE put phases 1,
            // 3 and so on there, so a one-phase clip of those kinds strikes only with the main
            // hand.
            boolean left = trail == LEFT
                || (trail == DUAL || trail == DUAL_KATANA || trail == PER_PHASE) && i % 2 == 1;
            // With {0.1,0.3,0.5,0.6,0.8,1.0}, phase 0 spans 0 to 0.5 with contact 0.1 to 0.3.
            // Phase 1 starts at 0.5, makes contact from 0.6 to 0.8, recovers at 1.0 and runs to
            // the clip's end.
            float start = i == 0 ? 0.0F : hits[i * 3 - 1];
            float end = i + 1 == count ? Float.MAX_VALUE : hits[i * 3 + 2];
            // A null collider falls back to the held weapon's collider.
            phases[i] = new AttackAnimation.Phase(start, hits[i * 3], hits[i * 3], hits[i * 3 + 1],
                hits[i * 3 + 2], end, left ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND,
                left ? arm.toolL : arm.toolR, null);
            // Only CHARGED moves ask for this; every other kind keeps the phase's default stun.
            if (longStun)
                phases[i].addProperty(AnimationProperty.AttackPhaseProperty.STUN_TYPE, StunType.LONG);
        }
        return phases;
    }

    private static <T extends AttackAnimation> T finish(T anim, boolean air, Trail trail, float[] window) {
        // AIR and JUMP_LIGHT clips both come through here with air set to true.
        if (air)
            airborne(anim);
        // Trails are a client property; a dedicated server never loads GreatswordTrails.
        if (FMLEnvironment.dist.isClient()) {
            // Single-hand and DUAL presets use only the first two window entries; the PER_PHASE
            // branch uses all four when they are present.
            float s = window[0], e = window[1];
            switch (trail) {
                case PLAIN -> GreatswordTrails.add(anim, s, e);
                case LINGERING -> GreatswordTrails.addLingering(anim, s, e);
                case VORTEX -> GreatswordTrails.addVortex(anim, s, e);
                case KATANA -> GreatswordTrails.addKatana(anim, s, e);
                case DUAL -> GreatswordTrails.addDual(anim, s, e);
                case DUAL_KATANA -> GreatswordTrails.addDualKatana(anim, s, e);
                case LEFT -> GreatswordTrails.addLeft(anim, s, e);
                case PER_PHASE -> {
                    // A PER_PHASE move with fewer than six timing values has a two-entry window
                    // and falls back to the plain katana trail.
                    if (window.length == 4)
                        GreatswordTrails.addKatanaPerPhase(anim, InteractionHand.MAIN_HAND, s, e,
                            InteractionHand.OFF_HAND, window[2], window[3]);
                    else
                        GreatswordTrails.addKatana(anim, s, e);
                }
            }
        }
        return anim;
    }

    /**
     * Lets an attack play in the air: its root motion does not pin the height, so the jump arc
     * and gravity carry on.
     */
    static <T extends StaticAnimation> T airborne(T anim) {
        anim.addProperty(AnimationProperty.ActionAnimationProperty.MOVE_VERTICAL, false);
        return anim;
    }

    /** A charge hold turns with the aim for its first AIM_SECONDS, then keeps its facing. */
    static <T extends StaticAnimation> T aimThenCommit(T anim) {
        // Example: the aim is followed from 0 to 0.35 seconds, and turning stays locked from 0.35
        // to the end of the loop.
        anim.newTimePair(0.0F, AIM_SECONDS).addStateRemoveOld(EntityState.TURNING_LOCKED, false);
        anim.newTimePair(AIM_SECONDS, Float.MAX_VALUE).addStateRemoveOld(EntityState.TURNING_LOCKED, true);
        return anim;
    }

    /** Fractures the ground where a blade tip struck it (server only). */
    static void shatterAtGroundContact(LivingEntity living, Vec3 at) {
        // On the client this returns early, so the fracture only happens on the server level.
        if (living.level().isClientSide)
            return;
        LevelUtil.circleSlamFracture(living, living.level(), at, SHATTER_RADIUS, false, false, false);
    }

    /** Sets a server player's combo counter, so the next light input plays that combo slot. */
    private static void comboAt(LivingEntityPatch<?> patch, AssetAccessor<? extends StaticAnimation> clip,
        int value) {
        // Any other patch, such as a client player or a mob, is ignored.
        if (!(patch instanceof ServerPlayerPatch player))
            return;
        SkillContainer combo = player.getSkill(SkillSlots.COMBO_ATTACKS);
        // A player with nothing in the combo slot keeps its counter. Otherwise the change goes
        // through setComboCounterWithEvent with the ANOTHER_ACTION_ANIMATION cause and the current
        // clip.
        if (combo != null)
            ComboAttacks.setComboCounterWithEvent(ModifyComboCounter.Causal.ANOTHER_ACTION_ANIMATION,
                player, combo, clip, value);
    }
}
