package com.er.mixin;

import com.er.client.wake.BladeWake;
import com.er.client.wake.TrailSmoothing;
import com.er.client.wake.WakeConfig;

import java.util.List;

import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.client.particle.AbstractTrailParticle;
import yesman.epicfight.client.particle.AnimationTrailParticle;

/**
 * Smooths an animation trail's edge strip once it is built and sheds it as a blade wake.
 */
@Mixin(AbstractTrailParticle.class)
public abstract class TrailWakeMixin {
    /** Whether the trail was not marked for removal at the start of this tick. */
    @Unique private boolean er$windowOpen;

    @Inject(method = "tick", at = @At("HEAD"), remap = false, require = 1)
    private void er$rememberTheWindow(CallbackInfo ci) {
        // This is recorded at HEAD, before tick runs, so shed can see whether the trail was still
        // live when this tick began.
        er$windowOpen = !((TrailParticleAccessor)this).er$shouldRemove();
    }

    @Inject(method = "makeTrailEdges", at = @At("TAIL"), remap = false, require = 1)
    private void er$shedTheWake(List<Vec3> startPositions, List<Vec3> endPositions,
                                List<AbstractTrailParticle.TrailEdge> dest, CallbackInfo ci) {
        TrailParticleAccessor self = (TrailParticleAccessor)this;

        // makeTrailEdges can fill other lists too. Only this particle's own edge list, and only on
        // animation trails, is handled.
        if (dest != self.er$trailEdges() || !((Object)this instanceof AnimationTrailParticle)) {
            return;
        }

        /* Leave the strip untouched while the wake ribbon is told to wait. */
        if (BladeWake.ribbonWaits(self.er$owner(), self.er$trailInfo(),
                ((AnimationTrailAccessor)this).er$animation())) {
            return;
        }

        // Smoothing runs before shed, so the wake is built from the smoothed edges. Both calls
        // take the count of start positions.
        TrailSmoothing.smooth(dest, startPositions.size(), WakeConfig.trailSmooth());
        BladeWake.shed((AbstractTrailParticle)(Object)this, self.er$owner(), self.er$trailInfo(),
                ((AnimationTrailAccessor)this).er$animation(), dest, startPositions.size(),
                er$windowOpen);
    }
}
