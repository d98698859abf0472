// Stand-in for Epic Fight's yesman.epicfight.client.particle.AnimationTrailParticle: the trail of one TrailInfo of an animation, drawn
// while the owner plays it between the trail's start and end time. Shapes fixed by the mod's mixins: final fields animation and
// invisibleTrailEdges; canCreateNextCurve()Z; createNextCurve()V with a boolean local (whether the new edges stay hidden).
package yesman.epicfight.client.particle;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.gameasset.Armatures;
import yesman.epicfight.model.armature.HumanoidArmature;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class AnimationTrailParticle extends AbstractTrailParticle<LivingEntityPatch<?>> {
    protected final AssetAccessor<? extends StaticAnimation> animation;
    protected final List<TrailEdge> invisibleTrailEdges = new ArrayList<>();
    private Vec3 lastStart;
    private Vec3 lastEnd;

    public AnimationTrailParticle(LivingEntityPatch<?> owner, AssetAccessor<? extends StaticAnimation> animation,
            TrailInfo trailInfo) {
        super(owner, trailInfo);
        this.animation = animation;
    }

    /** While the owner lives and still plays the animation (or its link), not past the trail's end time. */
    protected boolean canContinue() {
        AnimationPlayer player = owner.getAnimator().getPlayerFor(animation);
        return owner.getOriginal().isAlive() && !player.isEmpty() && !player.isEnd() && player.getRealAnimation() == animation
                && (player.getAnimation() != animation || player.getElapsedTime() <= trailInfo.endTime());
    }

    /** Epic Fight stops here past the end time when a fade time is set; no trail here has one. */
    protected boolean canCreateNextCurve() {
        return super.canCreateNextCurve();
    }

    /**
     * Places the blade's start and end on the trail joint at the current time, and adds edges
     * interpolated from the last curve: visible ones from the trail's start time on.
     */
    protected void createNextCurve() {
        AnimationPlayer player = owner.getAnimator().getPlayerFor(animation);
        // While the link blends in, the animation's own clock has not started.
        float time = player.getAnimation() == animation ? player.getElapsedTime() : -1.0F;
        boolean invisible = time < trailInfo.startTime();
        HumanoidArmature armature = Armatures.BIPED.get();
        Joint joint = "Tool_L".equals(trailInfo.joint()) ? armature.toolL : armature.toolR;
        OpenMatrix4f transform = armature.getBoundTransformFor(animation.get().getPoseByTime(owner, time, 1.0F), joint)
                .mulFront(owner.getModelMatrix(1.0F)).mulFront(OpenMatrix4f.createTranslation(
                        (float) owner.getOriginal().getX(), (float) owner.getOriginal().getY(), (float) owner.getOriginal().getZ()));
        Vec3 start = OpenMatrix4f.transform(transform, trailInfo.start());
        Vec3 end = OpenMatrix4f.transform(transform, trailInfo.end());
        List<Vec3> starts = new ArrayList<>();
        List<Vec3> ends = new ArrayList<>();
        int steps = lastStart == null ? 1 : Math.max(1, trailInfo.interpolateCount());
        for (int i = 1; i <= steps; i++) {
            double t = (double) i / steps;
            starts.add(lastStart == null ? start : lastStart.lerp(start, t));
            ends.add(lastEnd == null ? end : lastEnd.lerp(end, t));
        }
        lastStart = start;
        lastEnd = end;
        makeTrailEdges(starts, ends, invisible ? invisibleTrailEdges : trailEdges);
    }
}
