/*
 * Epic Fight attack animation whose chargeable clips deal more damage and impact the longer the
 * charge was held. The charge is read on every hit from the animator's synched CHARGING_TICKS
 * variable, keyed by this clip's own accessor, so that value has to be stored before the clip's
 * contact phases run. A clip built as not chargeable always reads zero charge and keeps the base
 * damage source unchanged.
 */
package com.er.gameasset;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.gameasset.Armatures;
import yesman.epicfight.registry.entries.EpicFightSynchedAnimationVariableKeys;
import yesman.epicfight.api.utils.math.ValueModifier;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.damagesource.EpicFightDamageSource;

/**
 * A heavy attack of the holder sets. A chargeable one is released from a charge hold and scales
 * with the CHARGING_TICKS the heavy skill stored for it; the others (running and air heavies) play
 * at once.
 */
public class ChargedHeavyAttackAnimation extends AttackAnimation {
    /**
     * Fixed at construction, this decides whether charge() reads the animator at all.
     */
    private final boolean chargeable;

    public ChargedHeavyAttackAnimation(float transition,
        AnimationAccessor<? extends ChargedHeavyAttackAnimation> accessor, boolean chargeable,
        Phase... phases) {
        super(transition, accessor, Armatures.BIPED, phases);
        this.chargeable = chargeable;
    }

    public boolean isChargeable() {
        return chargeable;
    }

    /** Stored charge of this clip, or 0 for a clip that is not chargeable. */
    private int charge(LivingEntityPatch<?> patch) {
        if (!chargeable)
            return 0;
        // A missing variable reads as 0, which is below every tier.
        return patch.getAnimator().getVariables()
            .get(EpicFightSynchedAnimationVariableKeys.CHARGING_TICKS.get(), getAccessor()).orElse(0);
    }

    @Override
    public EpicFightDamageSource getEpicFightDamageSource(DamageSource source,
        LivingEntityPatch<?> patch, Entity target, Phase phase) {
        EpicFightDamageSource damage = super.getEpicFightDamageSource(source, patch, target, phase);
        int charge = charge(patch);
        // The same tiers as assembled heavies: x1.15 from 8 ticks, x1.3 from 12, impact x1.8.
        if (charge >= 8) {
            damage.attachDamageModifier(ValueModifier.multiplier(charge >= 12 ? 1.3F : 1.15F));
            damage.attachImpactModifier(ValueModifier.multiplier(1.8F));
        }
        return damage;
    }
}
