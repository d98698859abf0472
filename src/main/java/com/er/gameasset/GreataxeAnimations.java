/*
 * Registers the greataxe's clips and files four grips for the greataxe type, including its own
 * MIXED grip. Each attack call passes one phase's pre-delay, contact and recovery times, and the
 * trail preset picks the client trail; LEFT also makes the off hand strike. The charge and idle
 * holds come from GreatswordAnimations, whose build must already have run.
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
 * Greataxe moves. LH_ clips swing the off hand (biped/lefthand/): the mixed-stance combo carries
 * them, and LeftHandCombat picks them from it.
 */
public final class GreataxeAnimations {
    private GreataxeAnimations() {}

    /**
     * Assigned only by build and null before it runs.
     */
    public static AnimationAccessor<? extends AttackAnimation> AUTO1, AUTO2, AUTO3,
        OH_AUTO1, OH_AUTO2, OH_AUTO3, PS_AUTO1, PS_AUTO2, PS_AUTO3, LH_AUTO1, LH_AUTO2, LH_AUTO3,
        PS_SNEAK_ATTACK, JUMP, OH_JUMP, LH_JUMP, RUN_HEAVY, OH_RUN_HEAVY, PS_RUN_HEAVY,
        AIR_HEAVY, OH_AIR_HEAVY, PS_AIR_HEAVY,
        HEAVY_ATTACK, SECOND_HEAVY_ATTACK, OH_HEAVY_ATTACK, OH_SECOND_HEAVY_ATTACK;

    static void build(AnimationBuilder b) {
        String p = "biped/greataxe/";
        // Left-hand clips sit under a separate folder with a greataxe_ prefix, while right-hand
        // clips are under biped/greataxe/.
        String l = "biped/lefthand/greataxe_";
        // The first two autos use PLAIN and the third LINGERING. AUTO1, for example, has a
        // pre-delay of 0.3, contact at 0.5 and recovery at 0.8, then runs to the end of the clip.
        AUTO1 = attack(b, p + "auto1", AUTO, PLAIN, 0.3F, 0.5F, 0.8F);
        AUTO2 = attack(b, p + "auto2", AUTO, PLAIN, 0.3F, 0.5F, 0.8F);
        AUTO3 = attack(b, p + "auto3", AUTO, LINGERING, 0.35F, 0.6F, 0.95F);
        // One-handed autos are shorter: OH_AUTO1 recovers at 0.7 where AUTO1 recovers at 0.8.
        OH_AUTO1 = attack(b, p + "oh_auto1", AUTO, PLAIN, 0.25F, 0.45F, 0.7F);
        OH_AUTO2 = attack(b, p + "oh_auto2", AUTO, PLAIN, 0.25F, 0.45F, 0.75F);
        OH_AUTO3 = attack(b, p + "oh_auto3", AUTO, LINGERING, 0.3F, 0.55F, 0.85F);
        // DUAL only moves odd-indexed phases to the off hand, so these one-phase powerstance autos
        // strike with the main hand.
        PS_AUTO1 = attack(b, p + "ps_auto1", AUTO, DUAL, 0.3F, 0.5F, 0.8F);
        PS_AUTO2 = attack(b, p + "ps_auto2", AUTO, DUAL, 0.3F, 0.5F, 0.8F);
        PS_AUTO3 = attack(b, p + "ps_auto3", AUTO, DUAL, 0.35F, 0.6F, 0.95F);
        // LEFT marks each phase as OFF_HAND on the left tool joint and gives it the left-hand
        // trail.
        LH_AUTO1 = attack(b, l + "auto1", AUTO, LEFT, 0.25F, 0.45F, 0.7F);
        LH_AUTO2 = attack(b, l + "auto2", AUTO, LEFT, 0.25F, 0.45F, 0.75F);
        LH_AUTO3 = attack(b, l + "auto3", AUTO, LEFT, 0.3F, 0.55F, 0.85F);
        // Registered with the HEAVY kind, so this is a non-chargeable heavy clip and not a combo
        // entry; ERWeapons.sneakAttack returns it for any greataxe in the main hand.
        PS_SNEAK_ATTACK = attack(b, p + "ps_sneak_attack", HEAVY, DUAL, 0.25F, 0.45F, 0.75F);
        JUMP = attack(b, p + "jump", JUMP_LIGHT, PLAIN, 0.2F, 0.4F, 0.7F);
        OH_JUMP = attack(b, p + "oh_jump", JUMP_LIGHT, PLAIN, 0.2F, 0.4F, 0.65F);
        LH_JUMP = attack(b, l + "jump", JUMP_LIGHT, LEFT, 0.2F, 0.4F, 0.65F);
        // Running heavies use a 0.2 transition, while the AIR heavies below use 0.05 and keep
        // vertical motion free.
        RUN_HEAVY = attack(b, p + "run_heavy", HEAVY, LINGERING, 0.3F, 0.55F, 0.9F);
        OH_RUN_HEAVY = attack(b, p + "oh_run_heavy", HEAVY, LINGERING, 0.3F, 0.5F, 0.85F);
        PS_RUN_HEAVY = attack(b, p + "ps_run_heavy", HEAVY, DUAL, 0.3F, 0.55F, 0.9F);
        AIR_HEAVY = attack(b, p + "air_heavy", AIR, VORTEX, 0.25F, 0.5F, 0.85F);
        OH_AIR_HEAVY = attack(b, p + "oh_air_heavy", AIR, VORTEX, 0.25F, 0.5F, 0.8F);
        PS_AIR_HEAVY = attack(b, p + "ps_air_heavy", AIR, DUAL, 0.25F, 0.5F, 0.85F);
        // Four charged heavies: the two-hand grip takes the first pair, and every other grip takes
        // the OH_ pair.
        HEAVY_ATTACK = attack(b, p + "heavy_attack", CHARGED, LINGERING, 0.25F, 0.45F, 0.95F);
        SECOND_HEAVY_ATTACK = attack(b, p + "second_heavy_attack", CHARGED, LINGERING, 0.25F, 0.5F, 1.0F);
        OH_HEAVY_ATTACK = attack(b, p + "oh_heavy_attack", CHARGED, LINGERING, 0.2F, 0.45F, 0.9F);
        OH_SECOND_HEAVY_ATTACK = attack(b, p + "oh_second_heavy_attack", CHARGED, LINGERING, 0.2F, 0.45F, 0.95F);

        // Two-hand uses the greatsword's CHARGE and HOLD; every other grip uses OH_CHARGE and
        // OH_HOLD.
        ERWeapons.kit("greataxe", CapabilityItem.Styles.TWO_HAND, new ERWeapons.Grip(
            List.of(AUTO1, AUTO2, AUTO3, AUTO1, JUMP), RUN_HEAVY, AIR_HEAVY,
            HEAVY_ATTACK, SECOND_HEAVY_ATTACK, GreatswordAnimations.CHARGE, GreatswordAnimations.HOLD));
        ERWeapons.kit("greataxe", CapabilityItem.Styles.ONE_HAND, new ERWeapons.Grip(
            List.of(OH_AUTO1, OH_AUTO2, OH_AUTO3, OH_AUTO1, OH_JUMP), OH_RUN_HEAVY, OH_AIR_HEAVY,
            OH_HEAVY_ATTACK, OH_SECOND_HEAVY_ATTACK, GreatswordAnimations.OH_CHARGE, GreatswordAnimations.OH_HOLD));
        // Powerstance borrows the one-handed jump and heavies. The MIXED grip below has eight
        // entries: six autos, then OH_AUTO1 in the dash slot, then LH_JUMP last.
        ERWeapons.kit("greataxe", ERStyles.POWERSTANCE, new ERWeapons.Grip(
            List.of(PS_AUTO1, PS_AUTO2, PS_AUTO3, PS_AUTO1, OH_JUMP), PS_RUN_HEAVY, PS_AIR_HEAVY,
            OH_HEAVY_ATTACK, OH_SECOND_HEAVY_ATTACK, GreatswordAnimations.OH_CHARGE, GreatswordAnimations.OH_HOLD));
        // Mixed stance alternates: right-hand autos, then the left-hand chain.
        ERWeapons.kit("greataxe", ERStyles.MIXED, new ERWeapons.Grip(
            List.of(OH_AUTO1, OH_AUTO2, OH_AUTO3, LH_AUTO1, LH_AUTO2, LH_AUTO3, OH_AUTO1, LH_JUMP),
            OH_RUN_HEAVY, OH_AIR_HEAVY, OH_HEAVY_ATTACK, OH_SECOND_HEAVY_ATTACK,
            GreatswordAnimations.OH_CHARGE, GreatswordAnimations.OH_HOLD));
    }
}
