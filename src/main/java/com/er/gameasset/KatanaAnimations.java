/*
 * Builds the katana's attack and locomotion clips under biped/katana/ and stores each accessor in
 * a public static field. It then registers three "katana" kits (two-handed, one-handed and
 * powerstance) that bundle these clips with thrust and charge clips read from ThrustAnimations and
 * GreatswordAnimations. Every clip goes through the attack, walk and pose helpers of
 * GreatswordAnimations, so the arguments alone set each clip's kind, trail and values. build runs
 * once, and only after the builders whose fields the kits read.
 */
package com.er.gameasset;

import static com.er.gameasset.GreatswordAnimations.Kind.*;
import static com.er.gameasset.GreatswordAnimations.Trail.*;
import static com.er.gameasset.GreatswordAnimations.attack;
import static com.er.gameasset.GreatswordAnimations.pose;
import static com.er.gameasset.GreatswordAnimations.walk;

import java.util.List;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.AnimationManager.AnimationBuilder;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

/** Katana moves and locomotion; heavies are the katana thrusts of {@link ThrustAnimations}. */
public final class KatanaAnimations {
    private KatanaAnimations() {}

    /**
     * These stay null until build assigns them, and the kits below take whatever value each field
     * holds at that moment.
     */
    public static AnimationAccessor<? extends AttackAnimation> AUTO1, AUTO2, AUTO3, AUTO4, AUTO5,
        OH_AUTO1, OH_AUTO2, OH_AUTO3, OH_AUTO4, OH_AUTO5, PS_AUTO1, PS_AUTO2, PS_AUTO3, PS_AUTO4,
        PS_SNEAK_ATTACK, JUMP, OH_JUMP, RUN_HEAVY, OH_RUN_HEAVY, PS_RUN_HEAVY,
        AIR_HEAVY, OH_AIR_HEAVY, PS_AIR_HEAVY;
    /**
     * Locomotion accessors are made with walk or pose; among the pose calls, only FALL and the two
     * sneak idles pass true.
     */
    public static AnimationAccessor<? extends StaticAnimation> WALK, RUN, JUMP_MOTION, FALL, LANDING,
        SNEAK_WALK, SNEAK_IDLE, OH_WALK, OH_RUN, OH_JUMP_MOTION, OH_FALL, OH_LANDING, OH_SNEAK_WALK,
        OH_SNEAK_IDLE;

    /** Runs after ThrustAnimations and GreatswordAnimations, whose clips the kits use. */
    static void build(AnimationBuilder b) {
        // Every path is this prefix plus the clip name, e.g. "biped/katana/auto1".
        String p = "biped/katana/";
        AUTO1 = attack(b, p + "auto1", AUTO, KATANA, 0.15F, 0.3F, 0.5F);
        AUTO2 = attack(b, p + "auto2", AUTO, KATANA, 0.15F, 0.3F, 0.5F);
        AUTO3 = attack(b, p + "auto3", AUTO, KATANA, 0.2F, 0.35F, 0.55F);
        AUTO4 = attack(b, p + "auto4", AUTO, KATANA, 0.15F, 0.3F, 0.55F);
        AUTO5 = attack(b, p + "auto5", AUTO, KATANA, 0.25F, 0.45F, 0.7F);
        OH_AUTO1 = attack(b, p + "oh_auto1", AUTO, KATANA, 0.15F, 0.25F, 0.45F);
        OH_AUTO2 = attack(b, p + "oh_auto2", AUTO, KATANA, 0.15F, 0.3F, 0.5F);
        OH_AUTO3 = attack(b, p + "oh_auto3", AUTO, KATANA, 0.15F, 0.3F, 0.5F);
        OH_AUTO4 = attack(b, p + "oh_auto4", AUTO, KATANA, 0.2F, 0.35F, 0.55F);
        OH_AUTO5 = attack(b, p + "oh_auto5", AUTO, KATANA, 0.25F, 0.4F, 0.65F);
        PS_AUTO1 = attack(b, p + "ps_auto1", AUTO, DUAL_KATANA, 0.15F, 0.3F, 0.5F);
        // The two PER_PHASE powerstance autos pass six ascending values where every other attack
        // passes three.
        PS_AUTO2 = attack(b, p + "ps_auto2", AUTO, PER_PHASE, 0.15F, 0.25F, 0.35F, 0.4F, 0.5F, 0.65F);
        PS_AUTO3 = attack(b, p + "ps_auto3", AUTO, PER_PHASE, 0.15F, 0.25F, 0.35F, 0.4F, 0.5F, 0.7F);
        PS_AUTO4 = attack(b, p + "ps_auto4", AUTO, DUAL_KATANA, 0.3F, 0.5F, 0.8F);
        PS_SNEAK_ATTACK = attack(b, p + "ps_sneak_attack", HEAVY, DUAL_KATANA, 0.2F, 0.35F, 0.6F);
        JUMP = attack(b, p + "jump", JUMP_LIGHT, KATANA, 0.15F, 0.3F, 0.55F);
        OH_JUMP = attack(b, p + "oh_jump", JUMP_LIGHT, KATANA, 0.15F, 0.3F, 0.5F);
        RUN_HEAVY = attack(b, p + "run_heavy", HEAVY, KATANA, 0.25F, 0.45F, 0.75F);
        OH_RUN_HEAVY = attack(b, p + "oh_run_heavy", HEAVY, KATANA, 0.25F, 0.4F, 0.7F);
        PS_RUN_HEAVY = attack(b, p + "ps_run_heavy", HEAVY, DUAL_KATANA, 0.25F, 0.45F, 0.75F);
        AIR_HEAVY = attack(b, p + "air_heavy", AIR, KATANA, 0.2F, 0.4F, 0.7F);
        OH_AIR_HEAVY = attack(b, p + "oh_air_heavy", AIR, KATANA, 0.2F, 0.4F, 0.7F);
        PS_AIR_HEAVY = attack(b, p + "ps_air_heavy", AIR, DUAL_KATANA, 0.2F, 0.4F, 0.7F);
        WALK = walk(b, p + "walk");
        RUN = walk(b, p + "run");
        JUMP_MOTION = pose(b, p + "jump_motion", 0.1F, false);
        FALL = pose(b, p + "fall", 0.1F, true);
        LANDING = pose(b, p + "landing", 0.1F, false);
        SNEAK_WALK = walk(b, p + "sneak_walk");
        SNEAK_IDLE = pose(b, p + "sneak_idle", 0.15F, true);
        OH_WALK = walk(b, p + "oh_walk");
        OH_RUN = walk(b, p + "oh_run");
        OH_JUMP_MOTION = pose(b, p + "oh_jump_motion", 0.1F, false);
        OH_FALL = pose(b, p + "oh_fall", 0.1F, true);
        OH_LANDING = pose(b, p + "oh_landing", 0.1F, false);
        OH_SNEAK_WALK = walk(b, p + "oh_sneak_walk");
        OH_SNEAK_IDLE = pose(b, p + "oh_sneak_idle", 0.15F, true);

        // Two-handed kit: five autos, then AUTO1 again, then JUMP last. Its heavies are the
        // two-handed katana thrusts and its charge is the two-handed CHARGE. The trailing null is
        // the same in every kit.
        ERWeapons.kit("katana", CapabilityItem.Styles.TWO_HAND, new ERWeapons.Grip(
            List.of(AUTO1, AUTO2, AUTO3, AUTO4, AUTO5, AUTO1, JUMP), RUN_HEAVY, AIR_HEAVY,
            ThrustAnimations.KATANA, ThrustAnimations.KATANA_SECOND, GreatswordAnimations.CHARGE, null));
        // The one-handed kit mirrors the two-handed layout with OH_ clips, the one-handed thrust
        // pair and OH_CHARGE.
        ERWeapons.kit("katana", CapabilityItem.Styles.ONE_HAND, new ERWeapons.Grip(
            List.of(OH_AUTO1, OH_AUTO2, OH_AUTO3, OH_AUTO4, OH_AUTO5, OH_AUTO1, OH_JUMP),
            OH_RUN_HEAVY, OH_AIR_HEAVY, ThrustAnimations.KATANA_OH, ThrustAnimations.KATANA_OH_SECOND,
            GreatswordAnimations.OH_CHARGE, null));
        // The powerstance list has only four autos before the repeated PS_AUTO1 and reuses
        // OH_JUMP. It borrows the one-handed thrust pair and OH_CHARGE.
        ERWeapons.kit("katana", ERStyles.POWERSTANCE, new ERWeapons.Grip(
            List.of(PS_AUTO1, PS_AUTO2, PS_AUTO3, PS_AUTO4, PS_AUTO1, OH_JUMP),
            PS_RUN_HEAVY, PS_AIR_HEAVY, ThrustAnimations.KATANA_OH, ThrustAnimations.KATANA_OH_SECOND,
            GreatswordAnimations.OH_CHARGE, null));
    }
}
