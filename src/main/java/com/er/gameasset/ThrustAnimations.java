/*
 * Builds the charged thrust heavies, all of Kind CHARGED, which other builders put into their
 * kits. There is a claymore pair with the LINGERING trail and two katana pairs, two-handed and
 * one-handed, with the KATANA trail. This must run before KatanaAnimations.build, which reads the
 * KATANA and KATANA_OH fields.
 */
package com.er.gameasset;

import static com.er.gameasset.GreatswordAnimations.Kind.CHARGED;
import static com.er.gameasset.GreatswordAnimations.Trail.LINGERING;
import static com.er.gameasset.GreatswordAnimations.attack;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.AnimationManager.AnimationBuilder;
import yesman.epicfight.api.animation.types.AttackAnimation;

/**
 * Charged thrust heavies: the claymore pair of the claymore-thrust skill and the katana pairs
 * (two-handed and one-handed).
 */
public final class ThrustAnimations {
    private ThrustAnimations() {}

    public static AnimationAccessor<? extends AttackAnimation> CLAYMORE, CLAYMORE_SECOND,
        KATANA, KATANA_SECOND, KATANA_OH, KATANA_OH_SECOND;

    static void build(AnimationBuilder b) {
        // The alias is needed because this class declares its own KATANA field, which shadows the
        // static-imported Trail.KATANA in the class body; a bare KATANA below would name the
        // accessor field and not the trail.
        GreatswordAnimations.Trail k = GreatswordAnimations.Trail.KATANA;
        // The claymore clips live under biped/greatsword/ even though they are built here.
        CLAYMORE = attack(b, "biped/greatsword/claymore_thrust", CHARGED, LINGERING, 0.25F, 0.45F, 0.9F);
        CLAYMORE_SECOND = attack(b, "biped/greatsword/claymore_thrust_second", CHARGED, LINGERING, 0.25F, 0.5F, 0.95F);
        KATANA = attack(b, "biped/katana/thrust", CHARGED, k, 0.15F, 0.3F, 0.7F);
        KATANA_SECOND = attack(b, "biped/katana/thrust_second", CHARGED, k, 0.15F, 0.35F, 0.75F);
        KATANA_OH = attack(b, "biped/katana/oh_thrust", CHARGED, k, 0.15F, 0.3F, 0.65F);
        KATANA_OH_SECOND = attack(b, "biped/katana/oh_thrust_second", CHARGED, k, 0.1F, 0.25F, 0.65F);
    }
}
