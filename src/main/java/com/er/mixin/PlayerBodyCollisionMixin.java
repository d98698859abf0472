/*
 * Adds other players' bodies to Entity.collide at two points. The requested movement is clipped
 * horizontally before collide uses it. The entity-collision shapes that collide gathers are also
 * passed through PlayerBodyCollision.movementShapes, so the list collide resolves against can
 * include extra bodies.
 */
package com.er.mixin;

import com.er.combat.PlayerBodyCollision;

import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.Redirect;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Makes other players' bodies solid in the local player's movement collision. */
@Mixin(Entity.class)
abstract class PlayerBodyCollisionMixin {
    @ModifyVariable(method = "collide", at = @At("HEAD"), argsOnly = true)
    private Vec3 er_animations$clipAgainstBodies(Vec3 movement) {
        // argsOnly at HEAD replaces the movement argument itself, so every later step of collide
        // works with the clipped vector.
        return PlayerBodyCollision.clipHorizontal((Entity) (Object) this, movement);
    }

    @Redirect(method = "collide", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/Level;"
            + "getEntityCollisions(Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/phys/AABB;)Ljava/util/List;"))
    private List<VoxelShape> er_animations$addBodies(Level level, Entity mover, AABB swept) {
        // Vanilla's getEntityCollisions still runs. Its shapes are handed to PlayerBodyCollision
        // together with the mover and its swept box.
        return PlayerBodyCollision.movementShapes(mover, swept, level.getEntityCollisions(mover, swept));
    }
}
