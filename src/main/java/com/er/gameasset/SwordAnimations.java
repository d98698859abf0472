/*
 * Builds sword attack clips under biped/sword/ and registers three "sword" kits: two-handed,
 * one-handed and powerstance. Their heavy and charge clips are read from GreatswordAnimations
 * fields at the moment build runs, so GreatswordAnimations must be built first or the kits receive
 * null. Each kit's combo list is its autos, the first auto again, then a jump clip.
 */
package com.er.gameasset;

import static com.er.gameasset.GreatswordAnimations.Kind.*;
import static com.er.gameasset.GreatswordAnimations.Trail.*;
import static com.er.gameasset.GreatswordAnimations.attack;

import java.util.List;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.AnimationManager.AnimationBuilder;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

/**
 * Sword moves. Swords charge the one-handed greatsword heavies and walk with the katana
 * locomotion. PS_AUTO3 and PS_RUN_HEAVY strike once per hand.
 */
public final class SwordAnimations {
    private SwordAnimations() {}

    /**
     * These are null until build runs. Single-blade moves use the PLAIN trail and most powerstance
     * moves DUAL.
     */
    public static AnimationAccessor<? extends AttackAnimation> AUTO1, AUTO2, AUTO3,
        OH_AUTO1, OH_AUTO2, OH_AUTO3, PS_AUTO1, PS_AUTO2, PS_AUTO3, PS_AUTO4, PS_SNEAK_ATTACK,
        JUMP, OH_JUMP, RUN_HEAVY, OH_RUN_HEAVY, PS_RUN_HEAVY, AIR_HEAVY, OH_AIR_HEAVY, PS_AIR_HEAVY;

    static void build(AnimationBuilder b) {
        String p = "biped/sword/";
        // There are three autos per grip where the katana has five, so the two-handed and
        // one-handed combo lists are shorter.
        AUTO1 = attack(b, p + "auto1", AUTO, PLAIN, 0.15F, 0.3F, 0.5F);
        AUTO2 = attack(b, p + "auto2", AUTO, PLAIN, 0.15F, 0.3F, 0.5F);
        AUTO3 = attack(b, p + "auto3", AUTO, PLAIN, 0.2F, 0.35F, 0.6F);
        OH_AUTO1 = attack(b, p + "oh_auto1", AUTO, PLAIN, 0.1F, 0.25F, 0.45F);
        OH_AUTO2 = attack(b, p + "oh_auto2", AUTO, PLAIN, 0.15F, 0.3F, 0.5F);
        OH_AUTO3 = attack(b, p + "oh_auto3", AUTO, PLAIN, 0.15F, 0.3F, 0.55F);
        PS_AUTO1 = attack(b, p + "ps_auto1", AUTO, DUAL, 0.15F, 0.3F, 0.5F);
        PS_AUTO2 = attack(b, p + "ps_auto2", AUTO, DUAL, 0.15F, 0.3F, 0.5F);
        // PS_AUTO3 and PS_RUN_HEAVY use PER_PHASE and pass six ascending values instead of the
        // three the other moves pass.
        PS_AUTO3 = attack(b, p + "ps_auto3", AUTO, PER_PHASE, 0.1F, 0.2F, 0.3F, 0.35F, 0.45F, 0.65F);
        PS_AUTO4 = attack(b, p + "ps_auto4", AUTO, DUAL, 0.25F, 0.45F, 0.75F);
        PS_SNEAK_ATTACK = attack(b, p + "ps_sneak_attack", HEAVY, DUAL, 0.2F, 0.35F, 0.6F);
        JUMP = attack(b, p + "jump", JUMP_LIGHT, PLAIN, 0.15F, 0.3F, 0.5F);
        OH_JUMP = attack(b, p + "oh_jump", JUMP_LIGHT, PLAIN, 0.15F, 0.3F, 0.5F);
        RUN_HEAVY = attack(b, p + "run_heavy", HEAVY, PLAIN, 0.2F, 0.4F, 0.7F);
        OH_RUN_HEAVY = attack(b, p + "oh_run_heavy", HEAVY, PLAIN, 0.2F, 0.35F, 0.65F);
        PS_RUN_HEAVY = attack(b, p + "ps_run_heavy", HEAVY, PER_PHASE, 0.15F, 0.3F, 0.4F, 0.45F, 0.6F, 0.85F);
        AIR_HEAVY = attack(b, p + "air_heavy", AIR, PLAIN, 0.2F, 0.4F, 0.7F);
        OH_AIR_HEAVY = attack(b, p + "oh_air_heavy", AIR, PLAIN, 0.2F, 0.35F, 0.65F);
        PS_AIR_HEAVY = attack(b, p + "ps_air_heavy", AIR, DUAL, 0.2F, 0.4F, 0.7F);

        // The two-handed kit pairs the one-handed greatsword heavies with the two-handed CHARGE.
        // Its list is three autos, AUTO1 again, then JUMP.
        ERWeapons.kit("sword", CapabilityItem.Styles.TWO_HAND, new ERWeapons.Grip(
            List.of(AUTO1, AUTO2, AUTO3, AUTO1, JUMP), RUN_HEAVY, AIR_HEAVY,
            GreatswordAnimations.OH_HEAVY_ATTACK, GreatswordAnimations.OH_SECOND_HEAVY_ATTACK,
            GreatswordAnimations.CHARGE, null));
        // The one-handed kit keeps the same heavy pair but switches to OH_CHARGE.
        ERWeapons.kit("sword", CapabilityItem.Styles.ONE_HAND, new ERWeapons.Grip(
            List.of(OH_AUTO1, OH_AUTO2, OH_AUTO3, OH_AUTO1, OH_JUMP), OH_RUN_HEAVY, OH_AIR_HEAVY,
            GreatswordAnimations.OH_HEAVY_ATTACK, GreatswordAnimations.OH_SECOND_HEAVY_ATTACK,
            GreatswordAnimations.OH_CHARGE, null));
        // Powerstance has four autos before the repeated PS_AUTO1 and shares OH_JUMP with the
        // one-handed kit. It also uses the same one-handed heavies and charge.
        ERWeapons.kit("sword", ERStyles.POWERSTANCE, new ERWeapons.Grip(
            List.of(PS_AUTO1, PS_AUTO2, PS_AUTO3, PS_AUTO4, PS_AUTO1, OH_JUMP), PS_RUN_HEAVY, PS_AIR_HEAVY,
            GreatswordAnimations.OH_HEAVY_ATTACK, GreatswordAnimations.OH_SECOND_HEAVY_ATTACK,
            GreatswordAnimations.OH_CHARGE, null));
    }
}
