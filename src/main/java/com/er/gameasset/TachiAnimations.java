/*
 * Builds tachi attack clips under biped/tachi/ and registers only two "tachi" kits, two-handed and
 * one-handed. The two-handed kit takes the full two-handed greatsword heavies and CHARGE, and the
 * one-handed kit takes the OH_ ones. Both read GreatswordAnimations fields when build runs, so
 * that class must be built first.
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

/** Tachi moves; Tachis charge the greatsword heavies and have no powerstance. */
public final class TachiAnimations {
    private TachiAnimations() {}

    /**
     * These are null until build runs. There are no PS_ fields, as no powerstance kit is
     * registered.
     */
    public static AnimationAccessor<? extends AttackAnimation> AUTO1, AUTO2, AUTO3,
        OH_AUTO1, OH_AUTO2, OH_AUTO3, JUMP, OH_JUMP, RUN_HEAVY, OH_RUN_HEAVY, AIR_HEAVY, OH_AIR_HEAVY;

    static void build(AnimationBuilder b) {
        String p = "biped/tachi/";
        // The tachi's third values run above the sword's: AUTO1 has 0.65F here against 0.5F for
        // the sword's AUTO1.
        AUTO1 = attack(b, p + "auto1", AUTO, KATANA, 0.2F, 0.4F, 0.65F);
        AUTO2 = attack(b, p + "auto2", AUTO, KATANA, 0.2F, 0.4F, 0.65F);
        AUTO3 = attack(b, p + "auto3", AUTO, KATANA, 0.25F, 0.45F, 0.75F);
        OH_AUTO1 = attack(b, p + "oh_auto1", AUTO, KATANA, 0.2F, 0.35F, 0.6F);
        OH_AUTO2 = attack(b, p + "oh_auto2", AUTO, KATANA, 0.2F, 0.35F, 0.6F);
        OH_AUTO3 = attack(b, p + "oh_auto3", AUTO, KATANA, 0.25F, 0.4F, 0.7F);
        JUMP = attack(b, p + "jump", JUMP_LIGHT, KATANA, 0.2F, 0.35F, 0.6F);
        OH_JUMP = attack(b, p + "oh_jump", JUMP_LIGHT, KATANA, 0.2F, 0.35F, 0.6F);
        RUN_HEAVY = attack(b, p + "run_heavy", HEAVY, KATANA, 0.25F, 0.5F, 0.8F);
        OH_RUN_HEAVY = attack(b, p + "oh_run_heavy", HEAVY, KATANA, 0.25F, 0.45F, 0.75F);
        // Only the air heavies switch from the KATANA trail to VORTEX.
        AIR_HEAVY = attack(b, p + "air_heavy", AIR, VORTEX, 0.25F, 0.45F, 0.8F);
        OH_AIR_HEAVY = attack(b, p + "oh_air_heavy", AIR, VORTEX, 0.25F, 0.45F, 0.75F);

        // Two-handed kit: HEAVY_ATTACK and SECOND_HEAVY_ATTACK with CHARGE. Its list is three
        // autos, AUTO1 again, then JUMP.
        ERWeapons.kit("tachi", CapabilityItem.Styles.TWO_HAND, new ERWeapons.Grip(
            List.of(AUTO1, AUTO2, AUTO3, AUTO1, JUMP), RUN_HEAVY, AIR_HEAVY,
            GreatswordAnimations.HEAVY_ATTACK, GreatswordAnimations.SECOND_HEAVY_ATTACK,
            GreatswordAnimations.CHARGE, null));
        // The one-handed kit uses the OH_ heavy pair with OH_CHARGE.
        ERWeapons.kit("tachi", CapabilityItem.Styles.ONE_HAND, new ERWeapons.Grip(
            List.of(OH_AUTO1, OH_AUTO2, OH_AUTO3, OH_AUTO1, OH_JUMP), OH_RUN_HEAVY, OH_AIR_HEAVY,
            GreatswordAnimations.OH_HEAVY_ATTACK, GreatswordAnimations.OH_SECOND_HEAVY_ATTACK,
            GreatswordAnimations.OH_CHARGE, null));
    }
}
