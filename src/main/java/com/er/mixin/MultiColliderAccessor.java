/*
 * Accessor for MultiCollider's colliders list and numberOfColliders field.
 * ElementalReachSweepMixin takes the first box and the count to build one lengthened box.
 */
package com.er.mixin;

import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.api.collider.MultiCollider;

/** Reads a multi-box collider's boxes and their count, for the elemental reach's lengthened copy. */
@Mixin(value = MultiCollider.class, remap = false)
public interface MultiColliderAccessor {
    @Accessor("colliders")
    List<Collider> er$colliders();

    @Accessor("numberOfColliders")
    int er$numberOfColliders();
}
