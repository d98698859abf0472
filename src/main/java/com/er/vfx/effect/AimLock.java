/*
 * Picks an aim direction: toward the middle of the caster's Epic Fight target when one is usable,
 * otherwise the caster's own look vector.
 */
package com.er.vfx.effect;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** Aim toward a locked target when the caster has one. */
public final class AimLock {
    private AimLock() {}

    /** Unit vector from the eyes to the Epic Fight target's centre, else the look vector. */
    public static Vec3 lookOr(LivingEntity caster) {
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(caster, LivingEntityPatch.class);
        LivingEntity target = patch == null ? null : patch.getTarget();
        // The target is used only if it is another entity, alive, and in the caster's level.
        // Otherwise the look vector wins.
        if (target != null && target != caster && target.isAlive() && target.level() == caster.level()) {
            // Aims at half the target's bounding-box height above its feet, measured from the
            // caster's eyes.
            Vec3 to = target.position().add(0, target.getBbHeight() * 0.5, 0).subtract(caster.getEyePosition());
            // A near-zero offset is not normalized. This happens when the eyes sit at the target's
            // centre, and the look vector is returned instead.
            if (to.lengthSqr() > 1.0e-6) return to.normalize();
        }
        return caster.getLookAngle();
    }
}
