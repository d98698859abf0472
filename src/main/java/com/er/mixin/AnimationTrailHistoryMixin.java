/*
 * Hooks Epic Fight's animation trail particle so a trail stops sampling new curves once its owner
 * no longer plays the animation the trail was made for. Both canCreateNextCurve and
 * createNextCurve first ask er$belongsToCurrentAnimation, which sets a flag on its first failure
 * so later calls fail at once. When sampling goes ahead, the visible and invisible edge lists go
 * to TrailCurveHistory.repairShortHistory first. The visibility flag that createNextCurve stores
 * is then forced to invisible while BladeWake says the ribbon waits. Owner, trail info and visible
 * edges are read through the TrailParticleAccessor cast.
 */
package com.er.mixin;

import com.er.client.wake.BladeWake;
import com.er.client.wake.TrailCurveHistory;

import java.util.List;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.client.particle.AbstractTrailParticle;
import yesman.epicfight.client.particle.AnimationTrailParticle;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

@Mixin(AnimationTrailParticle.class)
public abstract class AnimationTrailHistoryMixin {
    /**
     * The animation the trail was created for, compared by reference against the owner's real
     * animation.
     */
    @Shadow(remap = false) @Final protected AssetAccessor<? extends StaticAnimation> animation;
    /**
     * Handed together with the visible edges to the history repair in createNextCurve.
     */
    @Shadow(remap = false) @Final protected List<AbstractTrailParticle.TrailEdge> invisibleTrailEdges;

    /**
     * Latch that is set on failure and never cleared in this class, so an interrupted trail stays
     * stopped even if the same animation starts again.
     */
    @Unique
    private boolean er$animationInterrupted;

    /**
     * Forcing false here keeps the particle from asking for a new curve once its animation is no
     * longer current.
     */
    @Inject(method = "canCreateNextCurve", at = @At("HEAD"), cancellable = true, remap = false, require = 1)
    private void er$observeInterruptionBeforeSampling(CallbackInfoReturnable<Boolean> cir) {
        if (!this.er$belongsToCurrentAnimation()) {
            cir.setReturnValue(false);
        }
    }

    /**
     * Cancelling at the head means no curve is ever sampled from another animation's frames; the
     * repair below runs only for a current animation.
     */
    @Inject(method = "createNextCurve", at = @At("HEAD"), cancellable = true, remap = false, require = 1)
    private void er$keepCurveOnItsOwnAnimation(CallbackInfo ci) {
        if (!this.er$belongsToCurrentAnimation()) {
            ci.cancel();
            return;
        }
        TrailParticleAccessor self = (TrailParticleAccessor) this;
        // The lambda copies start, end and lifetime into a new TrailEdge, and the trail info's
        // interpolateCount is passed along with both edge lists.
        TrailCurveHistory.repairShortHistory(
                self.er$trailEdges(), this.invisibleTrailEdges, self.er$trailInfo().interpolateCount(),
                edge -> new AbstractTrailParticle.TrailEdge(edge.start, edge.end, edge.lifetime));
    }

    /**
     * True only when the owner is a LivingEntityPatch whose entity is non-null and alive, has an
     * animator, and that animator's player for this animation plays exactly this animation; every
     * failing case sets the latch.
     */
    @Unique
    private boolean er$belongsToCurrentAnimation() {
        if (this.er$animationInterrupted) return false;
        TrailParticleAccessor self = (TrailParticleAccessor) this;
        if (!(self.er$owner() instanceof LivingEntityPatch<?> owner)
                || owner.getOriginal() == null || !owner.getOriginal().isAlive()
                || owner.getAnimator() == null) {
            this.er$animationInterrupted = true;
            return false;
        }
        AnimationPlayer player = owner.getAnimator().getPlayerFor(this.animation);
        // A non-null player is not enough: its real animation must be this same reference.
        if (player == null || player.getRealAnimation() != this.animation) {
            this.er$animationInterrupted = true;
            return false;
        }
        return true;
    }

    // Treats the sampled curve as invisible while the blade wake is still waiting.
    @ModifyVariable(
            method = "createNextCurve",
            at = @At(value = "STORE", ordinal = 0),
            ordinal = 0,
            remap = false,
            require = 1,
            allow = 1
    )
    private boolean er$waitForContactInNativeHistory(boolean invisible) {
        TrailParticleAccessor self = (TrailParticleAccessor) this;
        // The OR lets the wake only add invisibility; a curve already marked invisible stays
        // invisible.
        return invisible || BladeWake.ribbonWaits(self.er$owner(), self.er$trailInfo(), this.animation);
    }
}
