/*
 * Mixin accessor over AbstractTrailParticle. Any trail particle, AnimationTrailParticle included,
 * can be cast to it to read its owner, info, edges and removal flag, and to replace its info.
 */
package com.er.mixin;

import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.client.particle.AbstractTrailParticle;
import yesman.epicfight.world.capabilities.entitypatch.EntityPatch;

/**
 * Reads the protected state of Epic Fight's trail particles. Field names are given explicitly
 * because the er$ prefix keeps Mixin from inferring them.
 */
@Mixin(value = AbstractTrailParticle.class, remap = false)
public interface TrailParticleAccessor {
    /** The patch the trail follows. */
    @Accessor(value = "owner", remap = false)
    EntityPatch<?> er$owner();

    /**
     * The look the trail is drawn with. TrailBandMixin reads it before and after replacing it.
     */
    @Accessor(value = "trailInfo", remap = false)
    TrailInfo er$trailInfo();

    /** The visible edge strip, newest last. */
    @Accessor(value = "trailEdges", remap = false)
    List<AbstractTrailParticle.TrailEdge> er$trailEdges();

    @Accessor(value = "shouldRemove", remap = false)
    boolean er$shouldRemove();

    @Mutable
    @Accessor(value = "trailInfo", remap = false)
    void er$setTrailInfo(TrailInfo info);
}
