// Stand-in for Minecraft's net.minecraft.world.entity.Pose: an entity's body pose.
package net.minecraft.world.entity;

/**
 * Minecraft has more poses, such as LONG_JUMPING, ROARING and SITTING.
 */
public enum Pose {
    STANDING,
    FALL_FLYING,
    SLEEPING,
    SWIMMING,
    SPIN_ATTACK,
    CROUCHING,
    DYING
}
