/*
 * Runs a two-step charged heavy attack on the server. startHolding picks the move and plays a
 * charge pose, and onStopHolding plays that move with the held time as its charge. The per-player
 * charges map is the only link between the two calls, so a release with no stored charge does
 * nothing. HeavyChainTracker carries the chain between presses: releasing Heavy 1 opens a window,
 * a press inside it charges Heavy 2, and releasing Heavy 2 resets the chain. move() turns an input
 * name into an animation through the claymore flag, the weapon roster and the two weapon
 * catalogues.
 */
package com.er.skill;

import com.er.combat.HeavyChainTracker;
import com.er.combat.PoiseStanceIntegration;
import com.er.gameasset.AssembledWeapons;
import com.er.gameasset.ChargedHeavyAttackAnimation;
import com.er.gameasset.ERWeapons;
import com.er.gameasset.ThrustAnimations;
import com.er.weapon.ColossusStage;
import com.er.weapon.ColossusStorm;
import com.er.weapon.WeaponRoster;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.network.server.SPSkillFeedback;
import yesman.epicfight.registry.entries.EpicFightSynchedAnimationVariableKeys;
import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.modules.HoldableSkill;
import yesman.epicfight.skill.weaponinnate.WeaponInnateSkill;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * The heavy attack on the weapon-innate key. Holding the key plays the weapon's charge hold;
 * releasing plays Heavy 1, or Heavy 2 while the window Heavy 1 opened is pending, with the held
 * ticks stored as the attack's CHARGING_TICKS. In the air or while sprinting the jump or running
 * heavy plays at once instead.
 */
public class GreatswordHeavySkill extends WeaponInnateSkill implements HoldableSkill {
    /** Stored charge is capped at one second. */
    private static final int MAX_CHARGE_TICKS = 20;
    /**
     * These input names also tell move() that a charged heavy is asked for, through their "Heavy "
     * prefix.
     */
    private static final String HEAVY_1 = "Heavy 1 (Charged)";
    private static final String HEAVY_2 = "Heavy 2 (Charged)";

    /**
     * started is the game time of the press, used on release to measure the held ticks.
     */
    private record Charge(AnimationAccessor<? extends AttackAnimation> attack, boolean second, long started) {}

    /** Holds in progress, by player; server side only. */
    private final Map<UUID, Charge> charges = new ConcurrentHashMap<>();
    /** Whether the charged moves are the claymore thrusts. */
    private final boolean thrust;

    public GreatswordHeavySkill(SkillBuilder<?> builder, boolean thrust) {
        super(builder);
        this.thrust = thrust;
    }

    @Override
    public void startHolding(SkillContainer container) {
        if (!(container.getExecutor() instanceof ServerPlayerPatch patch))
            return;
        ServerPlayer player = patch.getOriginal();
        UUID id = player.getUUID();
        long now = player.level().getGameTime();
        // A leftover entry from an earlier hold is dropped first, so every early return below
        // leaves no charge and the matching release plays nothing.
        charges.remove(id);
        // No new heavy over a running or jump heavy, nor outside the playing move's heavy window.
        if (AssembledWeapons.isInstant(patch)
            || Boolean.FALSE.equals(AssembledWeapons.sourceHeavyInputAllowed(patch)))
            return;
        // Airborne is tested before sprinting, so a sprint jump gets the jump heavy; on the ground
        // without sprinting no instant move is tried.
        String instant = !player.onGround() ? "Jump Heavy" : player.isSprinting() ? "Running Heavy" : null;
        AnimationAccessor<? extends AttackAnimation> instantMove =
            instant == null ? null : move(patch, instant, false);
        // If the weapon has no instant move for that input, the press falls through to an ordinary
        // charged heavy.
        if (instantMove != null) {
            patch.playAnimationSynchronized(instantMove, 0.0F);
            return;
        }
        // The game time read above is used both for the chain test and as the stored start, so the
        // two agree.
        boolean second = HeavyChainTracker.isSecondHeavyPending(id, now);
        AnimationAccessor<? extends AttackAnimation> attack = move(patch, second ? HEAVY_2 : HEAVY_1, second);
        // With no move there is no charge to store and no hold pose to play.
        if (attack == null)
            return;
        // The charge is stored even if no hold pose is found below, so a release still plays the
        // attack.
        charges.put(id, new Charge(attack, second, now));
        // The assembled weapon's hold for this step wins and the catalogue hold is the fallback;
        // with neither, no hold animation plays.
        AnimationAccessor<? extends StaticAnimation> hold = AssembledWeapons.chargeHold(patch, second);
        if (hold == null)
            hold = ERWeapons.chargeHold(patch);
        if (hold != null)
            patch.playAnimationSynchronized(hold, 0.0F);
    }

    @Override
    public void onStopHolding(SkillContainer container, SPSkillFeedback feedback) {
        if (!(container.getExecutor() instanceof ServerPlayerPatch patch))
            return;
        UUID id = patch.getOriginal().getUUID();
        // remove both reads and ends the charge, so a repeated stop event for the same hold finds
        // nothing.
        Charge charge = charges.remove(id);
        if (charge == null)
            return;
        long now = patch.getOriginal().level().getGameTime();
        // Held ticks are clamped to 0..20: a press at game time 100 released at 108 stores 8, a
        // release at 140 stores 20, and a negative difference stores 0.
        int ticks = (int) Math.min(MAX_CHARGE_TICKS, Math.max(0L, now - charge.started()));
        // Stored before the attack starts, so its hits and slashes read this charge.
        patch.getAnimator().getVariables().put(
            EpicFightSynchedAnimationVariableKeys.CHARGING_TICKS.get(), charge.attack(), ticks);
        // Only moves of this animation type register a poise multiplier for the charge.
        if (charge.attack().get() instanceof ChargedHeavyAttackAnimation)
            PoiseStanceIntegration.registerChargedHeavyMultiplier(charge.attack(), ticks);
        // The second argument is the transition time that releaseLink picks for this move and
        // charge.
        patch.playAnimationSynchronized(charge.attack(), AssembledWeapons.releaseLink(charge.attack(), ticks));
        // A colossus swings out with the gust of the stage its charge reached.
        ColossusStorm.swingGust(patch.getOriginal().serverLevel(), patch.getOriginal(),
            ColossusStage.of(patch, charge.attack()));
        // Releasing Heavy 2 ends the chain, so the next press starts again at Heavy 1.
        if (charge.second()) {
            HeavyChainTracker.reset(id);
            return;
        }
        // An assembled heavy opens Heavy 2 over its own heavy window; others get the default one.
        float[] window = AssembledWeapons.sourceHeavyChain(charge.attack());
        if (window == null)
            HeavyChainTracker.openSecondHeavyWindow(id, now);
        else
            HeavyChainTracker.openSecondHeavyWindow(id, now, Math.round(window[0] * 20.0F),
                Math.round(window[1] * 20.0F));
    }

    /** Assembled weapons decide first; holder-set types answer only for unassembled items. */
    private AnimationAccessor<? extends AttackAnimation> move(ServerPlayerPatch patch, String input,
        boolean second) {
        // Only charged heavies are redirected; the jump and running heavies skip the flag and
        // roster checks.
        if (input.startsWith("Heavy ")) {
            if (thrust)
                return second ? ThrustAnimations.CLAYMORE_SECOND : ThrustAnimations.CLAYMORE;
            // Weapons on this roster get no charged heavy here, so startHolding returns without
            // storing a charge.
            if (WeaponRoster.usesLeontielHeavies(patch.getOriginal().getMainHandItem().getItem()))
                return null;
        }
        AnimationAccessor<? extends AttackAnimation> assembled = AssembledWeapons.select(patch, input);
        // When the held item is assembled, a missing move stays null instead of falling back to
        // the ERWeapons catalogue.
        return assembled != null || AssembledWeapons.has(patch) ? assembled : ERWeapons.select(patch, input);
    }
}
