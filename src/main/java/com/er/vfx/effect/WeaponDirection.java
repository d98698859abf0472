/*
 * Gives the facing yaw of a weapon move. run records the entity's yaw in a map for the length of a
 * task, and bodyYaw and bodyForward read that pin before the live yaw. Every direction computed
 * during one cast therefore shares one facing.
 */
package com.er.vfx.effect;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * The direction a weapon move faces. Inside {@link #run} the caster's yaw is pinned, so every
 * projectile, ring and point of one cast agrees even if the entity turns while it runs.
 */
public final class WeaponDirection {
    /** Pinned yaw per entity while a {@link #run} is in progress (server thread only). */
    private static final Map<LivingEntity, Float> PINNED = new IdentityHashMap<>();

    private WeaponDirection() {}

    /** Facing yaw in degrees: the pinned one inside {@link #run}, else the entity's yaw. */
    public static float bodyYaw(LivingEntity entity) {
        Float pinned = PINNED.get(entity);
        // Epic Fight turns the entity's yaw to the move's facing, so it is the body direction.
        return pinned != null ? pinned : entity.getYRot();
    }

    /** Horizontal unit vector of {@link #bodyYaw}; yaw 0 faces +Z. */
    public static Vec3 bodyForward(LivingEntity entity) {
        double rad = Math.toRadians(bodyYaw(entity));
        // Example: yaw 90 gives (-1, 0, 0) and yaw 0 gives (0, 0, 1).
        return new Vec3(-Math.sin(rad), 0.0, Math.cos(rad));
    }

    /** Runs {@code task} with the entity's current facing pinned; nested runs keep the outer pin. */
    public static void run(LivingEntity entity, Runnable task) {
        // A null entity runs with nothing pinned. A nested run keeps the outer pin and does not
        // remove it on exit.
        if (entity == null || PINNED.containsKey(entity)) {
            task.run();
            return;
        }
        PINNED.put(entity, entity.getYRot());
        try {
            task.run();
        } finally {
            // Cleared in finally so a throwing task cannot leave the yaw pinned.
            PINNED.remove(entity);
        }
    }
}
