package com.er.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

import yesman.epicfight.api.collider.OBBCollider;

/** Reads a box collider's half extents, for the elemental reach's lengthened copy. */
@Mixin(value = OBBCollider.class, remap = false)
public interface OBBColliderAccessor {
    @Accessor("halfX")
    double er$halfX();

    @Accessor("halfY")
    double er$halfY();

    @Accessor("halfZ")
    double er$halfZ();
}
