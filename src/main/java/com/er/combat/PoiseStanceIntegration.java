/*
 * Registers per-animation poise and stance multipliers with the epicfight_poise mod's API and
 * forwards effect hits to it, all behind a one-time presence probe. isLoaded caches whether the
 * mod and its API class exist; registerFlatMultipliers, registerChargedHeavyMultiplier,
 * externalHit and effectHit each check it first and do nothing when it is false. A LinkageError
 * that escapes registration or a forwarded hit sets the cached flag to false, so later calls skip
 * the API for the rest of the session. The stagger-reaction call is the exception: its
 * LinkageError is caught on its own and leaves the flag unchanged. Multipliers are keyed by each
 * animation's registry name.
 */
package com.er.combat;

import com.epicfightaddon.api.AnimationPoiseBonuses;
import com.epicfightaddon.api.ExternalHitPoise;
import com.epicfightaddon.api.PoiseAttackMultipliers;
import com.epicfightaddon.api.StaggerReactions;
import com.epicfightaddon.api.StanceAttackMultipliers;
import com.er.ERAnimations;
import com.er.gameasset.AssembledWeapons;
import com.er.gameasset.ColossalGreatswordAnimations;
import com.er.gameasset.GreataxeAnimations;
import com.er.gameasset.GreatswordAnimations;
import com.er.gameasset.KatanaAnimations;
import com.er.gameasset.SwordAnimations;
import com.er.gameasset.TachiAnimations;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.fml.ModList;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;

public final class PoiseStanceIntegration {

    private static final String POISE_MOD_ID = "epicfight_poise";
    /**
     * Tri-state cache: null until the first isLoaded call probes, then TRUE or FALSE. It is
     * volatile so that a FALSE written after a linkage failure on one thread is seen by the
     * others.
     */
    private static volatile Boolean apiPresent;

    /**
     * Lower and upper bounds that effectShare clamps the damage-to-weapon ratio into; the floor is
     * also returned as-is when no ratio can be formed.
     */
    public static final double EFFECT_SHARE_FLOOR = 0.75;

    public static final double EFFECT_SHARE_CEILING = 2.0;

    private PoiseStanceIntegration() {}

    /**
     * Reads the field once into a local so the null check and the return see the same value. If
     * two threads race before the first store, each may probe, and each stores its result.
     */
    public static boolean isLoaded() {
        Boolean probed = apiPresent;
        if (probed == null) {
            probed = probe();
            apiPresent = probed;
        }
        return probed;
    }

    /**
     * Returns false without touching the API when the mod id is not loaded, so the
     * com.epicfightaddon classes are not resolved in that case.
     */
    private static boolean probe() {
        if (!net.neoforged.fml.ModList.get().isLoaded(POISE_MOD_ID)) {
            return false;
        }
        try {
            // Passing false for initialize checks that the class exists without running its static
            // initializer.
            Class.forName("com.epicfightaddon.api.AnimationPoiseBonuses", false,
                    PoiseStanceIntegration.class.getClassLoader());
            return true;
        } catch (Throwable t) {
            // The poise mod is present but lacks the API class, so the per-attack tuning is off.
            ERAnimations.LOGGER.warn("Poise & Stance is installed but too old for this mod's poise/stance integration — "
                    + "combat works, but the per-attack poise tuning is off. Update it to 3.3.0 or newer.");
            return false;
        }
    }

    /**
     * A NoSuchMethodError or NoClassDefFoundError from an API that differs from what this code
     * links against marks the API absent instead of crashing. Registrations made before the error
     * are not undone here.
     */
    public static void registerFlatMultipliers() {
        if (!isLoaded()) return;
        try {
            registerFlatMultipliers0();
        } catch (LinkageError e) {
            apiPresent = Boolean.FALSE;
            ERAnimations.LOGGER.warn(
                    "Poise & Stance rejected this mod's poise/stance registration ({}) — combat works, "
                            + "but the per-attack poise tuning is off. Update it to 3.3.0 or newer.",
                    e.toString());
        }
    }

    private static void registerFlatMultipliers0() {
        // Assembled weapon swings resolve their poise and stance multipliers per hit.
        ResourceLocation assembly = ResourceLocation.fromNamespaceAndPath("er_animations", "weapon_assembly");
        // Both contexts share the assembly id and call the same AssembledWeapons.poiseMultiplier;
        // the boolean is false for poise and true for stance.
        PoiseAttackMultipliers.registerContext(assembly,
                (entity, animation) -> AssembledWeapons.poiseMultiplier(entity, animation, false));
        StanceAttackMultipliers.registerContext(assembly,
                (entity, animation) -> AssembledWeapons.poiseMultiplier(entity, animation, true));
        // The stagger reaction API may be missing from the installed poise jar; the native
        // stun types then apply and the remaining registrations below still run.
        try {
            StaggerReactions.registerMeleeContext(assembly, AssembledWeapons::explicitLongReaction);
        } catch (LinkageError unavailable) {
            ERAnimations.LOGGER.warn("Assembled LONG reaction API unavailable; native stun types retained");
        }

        // Follow-up auto attacks: reduced poise.
        for (AnimationAccessor<? extends StaticAnimation> a : new AnimationAccessor[] {
                GreataxeAnimations.AUTO2,
                GreataxeAnimations.AUTO3,
                GreataxeAnimations.OH_AUTO2,
                GreataxeAnimations.OH_AUTO3,
                GreataxeAnimations.PS_AUTO2,
                GreataxeAnimations.PS_AUTO3,
                GreataxeAnimations.LH_AUTO2,
                GreataxeAnimations.LH_AUTO3,
                GreatswordAnimations.AUTO2,
                GreatswordAnimations.AUTO3,
                GreatswordAnimations.AUTO4,
                GreatswordAnimations.OH_AUTO2,
                GreatswordAnimations.OH_AUTO3,
                GreatswordAnimations.OH_AUTO4,
                GreatswordAnimations.PS_AUTO2,
                GreatswordAnimations.PS_AUTO3,
                ColossalGreatswordAnimations.AUTO2,
                ColossalGreatswordAnimations.AUTO3,
                ColossalGreatswordAnimations.OH_AUTO2,
                ColossalGreatswordAnimations.OH_AUTO3,
                ColossalGreatswordAnimations.PS_AUTO2,
                ColossalGreatswordAnimations.PS_AUTO3,
                TachiAnimations.AUTO2,
                TachiAnimations.AUTO3,
                TachiAnimations.OH_AUTO2,
                TachiAnimations.OH_AUTO3,
                SwordAnimations.AUTO2,
                SwordAnimations.AUTO3,
                SwordAnimations.OH_AUTO2,
                SwordAnimations.OH_AUTO3,
                SwordAnimations.PS_AUTO2,
                KatanaAnimations.AUTO2,
                KatanaAnimations.AUTO3,
                KatanaAnimations.AUTO4,
                KatanaAnimations.AUTO5,
                KatanaAnimations.OH_AUTO2,
                KatanaAnimations.OH_AUTO3,
                KatanaAnimations.OH_AUTO4,
                KatanaAnimations.OH_AUTO5,
        }) {
            // Each follow-up swing in the list gets a 0.72 poise multiplier; stance is not
            // registered for these here.
            poise(a, 0.72);
        }

        // Jump, running and air heavy attacks raise both poise and stance damage.
        for (AnimationAccessor<? extends StaticAnimation> a : new AnimationAccessor[] {
                GreataxeAnimations.JUMP,   GreataxeAnimations.OH_JUMP,      GreataxeAnimations.LH_JUMP,
                GreatswordAnimations.JUMP, GreatswordAnimations.OH_JUMP,
                ColossalGreatswordAnimations.JUMP, ColossalGreatswordAnimations.OH_JUMP,
                TachiAnimations.JUMP,           TachiAnimations.OH_JUMP,
                KatanaAnimations.JUMP, KatanaAnimations.OH_JUMP,
                SwordAnimations.JUMP,   SwordAnimations.OH_JUMP,
        }) {
            // Jump attacks use 1.5 for both poise and stance.
            both(a, 1.5);
        }
        for (AnimationAccessor<? extends StaticAnimation> a : new AnimationAccessor[] {
                GreataxeAnimations.RUN_HEAVY,   GreataxeAnimations.OH_RUN_HEAVY,      GreataxeAnimations.PS_RUN_HEAVY,
                GreatswordAnimations.RUN_HEAVY, GreatswordAnimations.OH_RUN_HEAVY,
                GreatswordAnimations.PS_RUN_HEAVY,
                ColossalGreatswordAnimations.RUN_HEAVY, ColossalGreatswordAnimations.OH_RUN_HEAVY,
                ColossalGreatswordAnimations.PS_RUN_HEAVY,
                TachiAnimations.RUN_HEAVY,           TachiAnimations.OH_RUN_HEAVY,
                KatanaAnimations.RUN_HEAVY,   KatanaAnimations.OH_RUN_HEAVY,
                SwordAnimations.RUN_HEAVY,   SwordAnimations.OH_RUN_HEAVY,
        }) {
            // Running heavies use 1.2 for both.
            both(a, 1.2);
        }
        for (AnimationAccessor<? extends StaticAnimation> a : new AnimationAccessor[] {
                GreataxeAnimations.AIR_HEAVY,   GreataxeAnimations.OH_AIR_HEAVY,      GreataxeAnimations.PS_AIR_HEAVY,
                GreatswordAnimations.AIR_HEAVY, GreatswordAnimations.OH_AIR_HEAVY,
                GreatswordAnimations.PS_AIR_HEAVY,
                ColossalGreatswordAnimations.AIR_HEAVY, ColossalGreatswordAnimations.OH_AIR_HEAVY,
                ColossalGreatswordAnimations.PS_AIR_HEAVY,
                TachiAnimations.AIR_HEAVY,           TachiAnimations.OH_AIR_HEAVY,
                KatanaAnimations.AIR_HEAVY,   KatanaAnimations.OH_AIR_HEAVY,
                SwordAnimations.AIR_HEAVY,   SwordAnimations.OH_AIR_HEAVY, SwordAnimations.PS_AIR_HEAVY
        }) {
            // Air heavies use 2.0 for both, the highest of the grouped values.
            both(a, 2.0);
        }

        // Per-attack poise and stance values for the katana and sword powerstance chains.
        poise(KatanaAnimations.PS_AUTO1, 0.7);
        stance(KatanaAnimations.PS_AUTO1, 0.7);
        poise(KatanaAnimations.PS_AUTO2, 0.6);
        stance(KatanaAnimations.PS_AUTO2, 0.7);
        poise(KatanaAnimations.PS_AUTO3, 0.6);
        stance(KatanaAnimations.PS_AUTO3, 0.7);
        poise(KatanaAnimations.PS_RUN_HEAVY, 0.8);
        stance(KatanaAnimations.PS_RUN_HEAVY, 0.9);
        // The PS_AUTO4 finishers for katana and sword put poise (1.68) above stance (1.4), while
        // the earlier chain steps stay below 1.0.
        poise(KatanaAnimations.PS_AUTO4, 1.68);
        stance(KatanaAnimations.PS_AUTO4, 1.4);
        both(KatanaAnimations.PS_AIR_HEAVY, 3.0);
        both(KatanaAnimations.PS_SNEAK_ATTACK, 1.2);
        // Sword PS_AUTO3 is absent from the follow-up list, so 0.36 poise and 0.5 stance are its
        // only registrations here.
        poise(SwordAnimations.PS_AUTO3, 0.36);
        stance(SwordAnimations.PS_AUTO3, 0.5);
        poise(SwordAnimations.PS_AUTO4, 1.68);
        stance(SwordAnimations.PS_AUTO4, 1.4);
        // SwordAnimations.PS_RUN_HEAVY was already given 1.2 for both by the running-heavy loop,
        // and these calls register the same name again with 0.6. PowerstanceCombat also halves
        // this animation's damage.
        poise(SwordAnimations.PS_RUN_HEAVY, 0.6);
        stance(SwordAnimations.PS_RUN_HEAVY, 0.6);
        both(SwordAnimations.PS_SNEAK_ATTACK, 1.2);
    }

    /** The charge tier's per-hit poise multiplier for a swing charged {@code chargingTicks}. */
    public static double chargeMultiplier(int chargingTicks) {
        // Below 8 ticks gives 1.0, 8 to 15 gives 1.8, and 16 or more gives 3.6. For example, 10
        // ticks yields 1.8, and zero or negative ticks fall to 1.0.
        if (chargingTicks >= 16) return 3.6;
        if (chargingTicks >= 8) return 1.8;
        return 1.0;
    }

    /**
     * Returns the same tiers as chargeMultiplier and feeds the stance registration.
     */
    public static double stanceChargeMultiplier(int chargingTicks) {
        if (chargingTicks >= 16) return 3.6;
        if (chargingTicks >= 8) return 1.8;
        return 1.0;
    }

    /**
     * Registers both multipliers for one charged attack under its registry name and does nothing
     * when the API is absent. For example, 12 ticks registers 1.8 for poise and 1.8 for stance.
     */
    public static void registerChargedHeavyMultiplier(AnimationAccessor<? extends AttackAnimation> attack, int chargingTicks) {
        if (isLoaded()) {
            poise(attack, chargeMultiplier(chargingTicks));
            stance(attack, stanceChargeMultiplier(chargingTicks));
        }
    }

    /**
     * Each helper passes only the accessor's registryName to the API; both is poise followed by
     * stance with the same value.
     */
    private static void poise(AnimationAccessor<? extends StaticAnimation> a, double multiplier) {
        PoiseAttackMultipliers.registerMultiplier(a.registryName(), multiplier);
    }

    private static void stance(AnimationAccessor<? extends StaticAnimation> a, double multiplier) {
        StanceAttackMultipliers.registerMultiplier(a.registryName(), multiplier);
    }

    private static void both(AnimationAccessor<? extends StaticAnimation> a, double multiplier) {
        poise(a, multiplier);
        stance(a, multiplier);
    }

    @SuppressWarnings("unused")
    private static void selfPoise(AnimationAccessor<? extends StaticAnimation> a,
                                  double extraPoise, boolean hyperArmor) {
        AnimationPoiseBonuses.registerBonus(a.registryName(), extraPoise, hyperArmor);
    }

    /**
     * Entry point for hits that do not come from a registered animation. It checks the cached flag
     * and then hands off to Bridge, so the ExternalHitPoise reference is linked only after that
     * check passes.
     */
    public static void externalHit(LivingEntity target, LivingEntity attacker,
                                   double poiseMultiplier, double stanceMultiplier) {
        if (!isLoaded()) return;
        Bridge.externalHit(target, attacker, poiseMultiplier, stanceMultiplier);
    }

    /**
     * Scales an effect hit by its size relative to the attacker's ATTACK_DAMAGE attribute, clamped
     * to [0.75, 2.0]. With a weapon value of 8: damage 12 gives 1.5, damage 3 gives 0.375 raised
     * to 0.75, and damage 40 gives 5 lowered to 2.0.
     */
    public static double effectShare(LivingEntity attacker, float damage) {
        if (attacker == null || damage <= 0f) return EFFECT_SHARE_FLOOR;
        var attack = attacker.getAttribute(Attributes.ATTACK_DAMAGE);
        double weapon = attack == null ? 0.0 : attack.getValue();
        // A missing attribute counts as 0. Any value at or below 1.0E-4 returns the floor instead
        // of dividing by a near-zero weapon value.
        if (weapon <= 1.0E-4) return EFFECT_SHARE_FLOOR;
        return Math.max(EFFECT_SHARE_FLOOR, Math.min(EFFECT_SHARE_CEILING, damage / weapon));
    }

    /**
     * Effect hits use one share for both poise and stance, and null entities or non-positive
     * damage return before anything is computed. It calls Bridge directly because isLoaded has
     * already been checked here.
     */
    public static void effectHit(LivingEntity target, LivingEntity attacker, float damage) {
        if (!isLoaded() || target == null || attacker == null || damage <= 0f) return;
        double share = effectShare(attacker, damage);
        Bridge.externalHit(target, attacker, share, share);
    }

    /**
     * Holds the only direct call to ExternalHitPoise inside its own nested class.
     */
    private static final class Bridge {
        static void externalHit(LivingEntity target, LivingEntity attacker,
                                double poiseMultiplier, double stanceMultiplier) {
            try {
                ExternalHitPoise.weaponScaled(target, attacker, poiseMultiplier, stanceMultiplier);
            } catch (LinkageError e) {
                // Once the shared flag is cleared, isLoaded returns false, so later externalHit,
                // effectHit, registerFlatMultipliers and registerChargedHeavyMultiplier calls
                // return early without reaching the API.
                apiPresent = Boolean.FALSE;
                ERAnimations.LOGGER.warn("Poise & Stance rejected an effect hit ({}) — disabling poise from this mod's effects for this session. Update it to 3.3.0 or newer.", e.toString());
            }
        }
    }
}
