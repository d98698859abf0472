/*
 * Accessor for Collider's modelCenter field. ElementalReachSweepMixin reads it so that the
 * lengthened SizedBox keeps the box's centre.
 */
package com.er.mixin;

import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

import yesman.epicfight.api.collider.Collider;

/** Reads a collider's centre in its joint's space, for the elemental reach's lengthened copy. */
@Mixin(value = Collider.class, remap = false)
public interface ColliderAccessor {
    @Accessor("modelCenter")
    Vec3 er$modelCenter();
}
