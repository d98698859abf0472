/*
 * Registers the colossal greatsword's clips through GreatswordAnimations.attack and files them as
 * three grips of the colossal_greatsword type. The grips reuse the greatsword set's heavy attack,
 * charge hold and idle hold fields, so GreatswordAnimations.build must run first;
 * ERWeapons.buildAnimations calls it earlier. Each clip passes three times: one phase's pre-delay,
 * contact and recovery.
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
 * Colossal greatsword moves. The first charged heavy is the greatsword one, the second a thrust;
 * powerstance's second heavy is CARIAN_PIERCER.
 */
public final class ColossalGreatswordAnimations {
    private ColossalGreatswordAnimations() {}

    /**
     * Assigned only by build and null until the animation registry event runs it.
     */
    public static AnimationAccessor<? extends AttackAnimation> AUTO1, AUTO2, AUTO3,
        OH_AUTO1, OH_AUTO2, OH_AUTO3, PS_AUTO1, PS_AUTO2, PS_AUTO3, JUMP, OH_JUMP,
        RUN_HEAVY, OH_RUN_HEAVY, PS_RUN_HEAVY, AIR_HEAVY, OH_AIR_HEAVY, PS_AIR_HEAVY,
        THRUST, OH_THRUST, CARIAN_PIERCER;

    static void build(AnimationBuilder b) {
        // Under biped/greatsword/ so the contact trails are rebound like the greatsword set's.
        String p = "biped/greatsword/colossal_";
        // Each clip here has a single phase. AUTO1, for example, has a pre-delay of 0.4, contact
        // at 0.65 and recovery at 0.95, and as the last phase it runs to the end of the clip.
        AUTO1 = attack(b, p + "auto1", AUTO, LINGERING, 0.4F, 0.65F, 0.95F);
        AUTO2 = attack(b, p + "auto2", AUTO, LINGERING, 0.35F, 0.6F, 0.95F);
        AUTO3 = attack(b, p + "auto3", AUTO, LINGERING, 0.4F, 0.7F, 1.05F);
        OH_AUTO1 = attack(b, p + "oh_auto1", AUTO, LINGERING, 0.35F, 0.6F, 0.9F);
        OH_AUTO2 = attack(b, p + "oh_auto2", AUTO, LINGERING, 0.35F, 0.6F, 0.9F);
        OH_AUTO3 = attack(b, p + "oh_auto3", AUTO, LINGERING, 0.4F, 0.65F, 1.0F);
        // Powerstance autos use DUAL, but in a one-phase clip only phase 0 exists, so the main
        // hand strikes; DUAL moves a phase to the off hand only at odd indices.
        PS_AUTO1 = attack(b, p + "ps_auto1", AUTO, DUAL, 0.4F, 0.65F, 0.95F);
        PS_AUTO2 = attack(b, p + "ps_auto2", AUTO, DUAL, 0.35F, 0.6F, 0.95F);
        PS_AUTO3 = attack(b, p + "ps_auto3", AUTO, DUAL, 0.4F, 0.7F, 1.05F);
        // JUMP_LIGHT builds a combo clip with a 0.05 transition instead of 0.15 and frees vertical
        // root motion, so the jump arc carries on.
        JUMP = attack(b, p + "jump", JUMP_LIGHT, LINGERING, 0.25F, 0.45F, 0.8F);
        OH_JUMP = attack(b, p + "oh_jump", JUMP_LIGHT, LINGERING, 0.25F, 0.45F, 0.75F);
        // HEAVY and AIR clips are non-chargeable ChargedHeavyAttackAnimations, so they never get
        // the charge bonus; AIR clips are also airborne and use a 0.05 transition.
        RUN_HEAVY = attack(b, p + "run_heavy", HEAVY, VORTEX, 0.35F, 0.6F, 1.0F);
        OH_RUN_HEAVY = attack(b, p + "oh_run_heavy", HEAVY, VORTEX, 0.35F, 0.6F, 0.95F);
        PS_RUN_HEAVY = attack(b, p + "ps_run_heavy", HEAVY, DUAL, 0.35F, 0.6F, 1.0F);
        AIR_HEAVY = attack(b, p + "air_heavy", AIR, VORTEX, 0.3F, 0.55F, 0.95F);
        OH_AIR_HEAVY = attack(b, p + "oh_air_heavy", AIR, VORTEX, 0.3F, 0.55F, 0.9F);
        PS_AIR_HEAVY = attack(b, p + "ps_air_heavy", AIR, DUAL, 0.3F, 0.55F, 0.95F);
        // CHARGED clips read the stored charge and give every phase a long stun.
        THRUST = attack(b, p + "thrust", CHARGED, LINGERING, 0.25F, 0.45F, 0.95F);
        OH_THRUST = attack(b, p + "oh_thrust", CHARGED, LINGERING, 0.25F, 0.45F, 0.9F);
        CARIAN_PIERCER = attack(b, p + "carian_piercer", CHARGED, VORTEX, 0.3F, 0.5F, 1.0F);

        // Combo list order: three autos, then AUTO1 again in the dash slot, then the jump attack
        // last. heavy1 is the plain greatsword HEAVY_ATTACK and heavy2 is this set's THRUST.
        ERWeapons.kit("colossal_greatsword", CapabilityItem.Styles.TWO_HAND, new ERWeapons.Grip(
            List.of(AUTO1, AUTO2, AUTO3, AUTO1, JUMP), RUN_HEAVY, AIR_HEAVY,
            GreatswordAnimations.HEAVY_ATTACK, THRUST, GreatswordAnimations.CHARGE, GreatswordAnimations.HOLD));
        ERWeapons.kit("colossal_greatsword", CapabilityItem.Styles.ONE_HAND, new ERWeapons.Grip(
            List.of(OH_AUTO1, OH_AUTO2, OH_AUTO3, OH_AUTO1, OH_JUMP), OH_RUN_HEAVY, OH_AIR_HEAVY,
            GreatswordAnimations.OH_HEAVY_ATTACK, OH_THRUST, GreatswordAnimations.OH_CHARGE,
            GreatswordAnimations.OH_HOLD));
        // Powerstance owns only its autos and its running and air heavies; its jump, first heavy,
        // charge and idle come from the one-handed grip's choices. No MIXED grip is filed, so
        // ERWeapons falls back to the ONE_HAND grip in mixed stance.
        ERWeapons.kit("colossal_greatsword", ERStyles.POWERSTANCE, new ERWeapons.Grip(
            List.of(PS_AUTO1, PS_AUTO2, PS_AUTO3, PS_AUTO1, OH_JUMP), PS_RUN_HEAVY, PS_AIR_HEAVY,
            GreatswordAnimations.OH_HEAVY_ATTACK, CARIAN_PIERCER, GreatswordAnimations.OH_CHARGE,
            GreatswordAnimations.OH_HOLD));
    }
}
