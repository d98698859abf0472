/*
 * Gives crescent slashes their aim: a release point moved onto the body's forward axis and a
 * direction along that axis pitched by the clamped view pitch.
 */
package com.er.vfx.effect;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/** Aim for crescent slashes: they leave along the body's forward axis, tilted by the view pitch. */
public final class ForwardArcAim {
    /** Crescents tilt at most this far up or down. */
    private static final double MAX_PITCH = 30.0;

    private ForwardArcAim() {}

    /**
     * Moves {@code origin} onto the caster's forward axis: its distance ahead and its height are
     * kept, its sideways offset is dropped. {@code forward} is a horizontal unit vector.
     */
    public static Vec3 centeredOrigin(Vec3 origin, Vec3 casterPos, Vec3 forward) {
        // Dot product of the horizontal offset with forward gives the distance ahead. Example: an
        // offset of (1,·,2) with forward (0,0,1) keeps 2 ahead and drops the 1 sideways.
        double ahead = (origin.x - casterPos.x) * forward.x + (origin.z - casterPos.z) * forward.z;
        return new Vec3(casterPos.x + forward.x * ahead, origin.y, casterPos.z + forward.z * ahead);
    }

    /** Body forward, pitched by the caster's view within ±{@value #MAX_PITCH}°. */
    public static Vec3 direction(LivingEntity caster) {
        Vec3 forward = WeaponDirection.bodyForward(caster);
        // A positive view pitch looks down, so the -sin below gives a downward y. Example: a 50°
        // view is clamped to 30°.
        double pitch = Math.toRadians(Math.max(-MAX_PITCH, Math.min(MAX_PITCH, caster.getXRot())));
        // Stays a unit vector because forward is a horizontal unit vector.
        return new Vec3(forward.x * Math.cos(pitch), -Math.sin(pitch), forward.z * Math.cos(pitch));
    }
}
