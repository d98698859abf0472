/*
 * Reports which of the mod's heavy attack clips an animator is currently running. The nested
 * holder class gathers every heavy clip accessor into one array, and Java initialises that class
 * only when playing first touches it. playing walks the array in order, asks the animator for a
 * player bound to each clip and returns the first one whose player has not reached its end.
 * Callers must not reach playing before Epic Fight's animation registration has filled the
 * accessors, or those entries read as null and are skipped.
 */
package com.er.weapon;

import com.er.gameasset.ColossalGreatswordAnimations;
import com.er.gameasset.GreataxeAnimations;
import com.er.gameasset.GreatswordAnimations;
import com.er.gameasset.KatanaAnimations;
import com.er.gameasset.SwordAnimations;
import com.er.gameasset.TachiAnimations;
import com.er.gameasset.ThrustAnimations;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.types.StaticAnimation;

/**
 * The mod's own heavy attacks: charged heavies, heavy thrusts, running heavies and air heavies.
 * Assembled weapons mark their heavies in AssembledWeapons instead.
 */
public final class HeavyAttacks {
    private HeavyAttacks() {}

    /**
     * Read on first use, not when HeavyAttacks loads: the holders are filled during Epic Fight's
     * animation registration. A holder still null is skipped.
     */
    private static final class Clips {
        /**
         * The array is built with the raw accessor type because Java cannot create a generic
         * array, hence the unchecked suppression. Order decides ties: when several listed clips
         * are live at once, playing returns the one nearest the front, so charged heavies come
         * before thrusts, running heavies and air heavies.
         */
        @SuppressWarnings("unchecked")
        static final AnimationManager.AnimationAccessor<? extends StaticAnimation>[] ALL = new AnimationManager.AnimationAccessor[] {
                GreataxeAnimations.HEAVY_ATTACK, GreataxeAnimations.SECOND_HEAVY_ATTACK,
                GreataxeAnimations.OH_HEAVY_ATTACK, GreataxeAnimations.OH_SECOND_HEAVY_ATTACK,
                GreatswordAnimations.HEAVY_ATTACK, GreatswordAnimations.SECOND_HEAVY_ATTACK,
                GreatswordAnimations.OH_HEAVY_ATTACK, GreatswordAnimations.OH_SECOND_HEAVY_ATTACK,
                ThrustAnimations.CLAYMORE, ThrustAnimations.CLAYMORE_SECOND,
                ThrustAnimations.KATANA, ThrustAnimations.KATANA_SECOND,
                ThrustAnimations.KATANA_OH, ThrustAnimations.KATANA_OH_SECOND,
                ColossalGreatswordAnimations.THRUST, ColossalGreatswordAnimations.OH_THRUST,
                ColossalGreatswordAnimations.CARIAN_PIERCER,
                GreataxeAnimations.RUN_HEAVY, GreataxeAnimations.OH_RUN_HEAVY, GreataxeAnimations.PS_RUN_HEAVY,
                GreatswordAnimations.RUN_HEAVY, GreatswordAnimations.OH_RUN_HEAVY, GreatswordAnimations.PS_RUN_HEAVY,
                ColossalGreatswordAnimations.RUN_HEAVY, ColossalGreatswordAnimations.OH_RUN_HEAVY,
                ColossalGreatswordAnimations.PS_RUN_HEAVY,
                TachiAnimations.RUN_HEAVY, TachiAnimations.OH_RUN_HEAVY,
                KatanaAnimations.RUN_HEAVY, KatanaAnimations.OH_RUN_HEAVY, KatanaAnimations.PS_RUN_HEAVY,
                SwordAnimations.RUN_HEAVY, SwordAnimations.OH_RUN_HEAVY, SwordAnimations.PS_RUN_HEAVY,
                GreataxeAnimations.AIR_HEAVY, GreataxeAnimations.OH_AIR_HEAVY, GreataxeAnimations.PS_AIR_HEAVY,
                GreatswordAnimations.AIR_HEAVY, GreatswordAnimations.OH_AIR_HEAVY, GreatswordAnimations.PS_AIR_HEAVY,
                ColossalGreatswordAnimations.AIR_HEAVY, ColossalGreatswordAnimations.OH_AIR_HEAVY,
                ColossalGreatswordAnimations.PS_AIR_HEAVY,
                TachiAnimations.AIR_HEAVY, TachiAnimations.OH_AIR_HEAVY,
                KatanaAnimations.AIR_HEAVY, KatanaAnimations.OH_AIR_HEAVY, KatanaAnimations.PS_AIR_HEAVY,
                SwordAnimations.AIR_HEAVY, SwordAnimations.OH_AIR_HEAVY, SwordAnimations.PS_AIR_HEAVY,
        };
    }

    /** The heavy attack the animator is playing and has not finished, or null. */
    public static AnimationManager.AnimationAccessor<? extends StaticAnimation> playing(Animator animator) {
        // A null animator gives null rather than an exception, so callers need not check for one.
        if (animator == null) return null;
        for (AnimationManager.AnimationAccessor<? extends StaticAnimation> clip : Clips.ALL) {
            // getPlayer gives an optional player for the clip. A player that exists but has ended
            // means the clip finished, so the filter drops it and the search moves on. Null
            // holders are skipped.
            if (clip != null && animator.getPlayer(clip).filter(player -> !player.isEnd()).isPresent()) {
                return clip;
            }
        }
        // No listed clip is live. This covers both an idle animator and one running some non-heavy
        // animation.
        return null;
    }
}
