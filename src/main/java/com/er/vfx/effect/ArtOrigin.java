/*
 * Supplies release point and heading to Art. castFrom pushes an origin and pitch onto a
 * thread-local for the duration of a Runnable and restores the outer one afterwards, so casts can
 * nest. from and heading read that thread-local and fall back to the caster's eyes and body
 * forward when nothing is running. blade and ground derive points from WeaponDirection's body
 * facing.
 */
package com.er.vfx.effect;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Where an art leaves from. {@link #castFrom} makes a blade point the origin of the arts cast
 * inside it, heading along the facing yaw tilted by a pitch; outside it arts leave from the eyes
 * along the caster's forward.
 *
 * @param position the release point
 * @param yaw      the facing yaw in degrees when the point was taken
 */
public record ArtOrigin(Vec3 position, float yaw) {
    /** The origin and pitch of the cast running on this thread. */
    private record Cast(ArtOrigin origin, float pitch) {}

    /**
     * Per thread, so one cast's origin never leaks into casts running on another thread.
     */
    private static final ThreadLocal<Cast> CURRENT = new ThreadLocal<>();

    /** The ground point one block ahead of the caster's feet. */
    public static Vec3 ground(LivingEntity caster) {
        return caster.position().add(WeaponDirection.bodyForward(caster));
    }

    /** The blade point {@code forward} blocks ahead of the eyes and {@code drop} below them. */
    public static ArtOrigin blade(LivingEntity caster, double forward, double drop) {
        // Starts at the eye position, moves along the body forward, then drops straight down. The
        // yaw is captured at the same moment.
        Vec3 at = caster.getEyePosition().add(WeaponDirection.bodyForward(caster).scale(forward)).subtract(0, drop, 0);
        return new ArtOrigin(at, WeaponDirection.bodyYaw(caster));
    }

    /** Runs {@code cast} with {@code origin} as the release point, aimed {@code pitch} degrees down. */
    public static void castFrom(ArtOrigin origin, float pitch, Runnable cast) {
        Cast outer = CURRENT.get();
        CURRENT.set(new Cast(origin, pitch));
        try {
            cast.run();
        } finally {
            // Restores the enclosing cast, or clears the slot when there was none, even if the
            // cast throws.
            if (outer == null) CURRENT.remove(); else CURRENT.set(outer);
        }
    }

    /** The current release point for {@code caster}. */
    static Vec3 from(LivingEntity caster) {
        Cast cast = CURRENT.get();
        return cast != null ? cast.origin().position() : caster.getEyePosition();
    }

    /** The current heading: the origin's yaw and pitch, else the caster's forward. */
    static Vec3 heading(LivingEntity caster) {
        Cast cast = CURRENT.get();
        if (cast == null) return WeaponDirection.bodyForward(caster);
        double yaw = Math.toRadians(cast.origin().yaw());
        double pitch = Math.toRadians(cast.pitch());
        // A positive pitch aims down. Example: yaw 0 and pitch 0 give (0,0,1), while pitch 90
        // gives (0,-1,0).
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }
}
