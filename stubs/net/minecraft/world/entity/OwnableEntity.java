// Stand-in for Minecraft's net.minecraft.world.entity.OwnableEntity: an entity with an owner (e.g. a pet).
package net.minecraft.world.entity;

public interface OwnableEntity {
    LivingEntity getOwner();
}
