/*
 * Accessor for OBBCollider's modelVertices array. ElementalReachSweepMixin reads it alongside
 * ColliderAccessor's centre to build a SizedBox.
 */
package com.er.mixin;

import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

import yesman.epicfight.api.collider.OBBCollider;

/** Reads a box collider's model vertices (the second holds its half extents), for the elemental reach's lengthened copy. */
@Mixin(value = OBBCollider.class, remap = false)
public interface OBBColliderAccessor {
    @Accessor("modelVertices")
    Vec3[] er$modelVertices();
}
