// Stand-in for Epic Fight's yesman.epicfight.client.particle.AbstractTrailParticle: a weapon trail following its owner as a strip of
// edges that age out, on for its trail lifetime after it ends. Shapes fixed by the mod's mixins: fields owner, trailInfo, trailEdges, shouldRemove; tick()V;
// makeTrailEdges(List, List, List)V; static nested TrailEdge(Vec3, Vec3, int). Its colour, taken from the TrailInfo, and alpha are Particle's, inherited.
package yesman.epicfight.client.particle;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.world.capabilities.entitypatch.EntityPatch;

public abstract class AbstractTrailParticle<T extends EntityPatch<?>> extends Particle {
    protected final T owner;
    protected final TrailInfo trailInfo;
    protected final List<TrailEdge> trailEdges = new ArrayList<>();
    protected boolean shouldRemove;

    protected AbstractTrailParticle(T owner, TrailInfo trailInfo) {
        // Trails follow their owner: no level or position of their own here.
        super(null, 0.0, 0.0, 0.0);
        this.owner = owner;
        this.trailInfo = trailInfo;
        this.rCol = Math.max(trailInfo.rCol(), 0.0F);
        this.gCol = Math.max(trailInfo.gCol(), 0.0F);
        this.bCol = Math.max(trailInfo.bCol(), 0.0F);
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    /**
     * Once the trail cannot continue it is marked for removal and lives its trail lifetime on; meanwhile
     * the edges age out and the subclass adds the next curve while it can.
     */
    public void tick() {
        if (shouldRemove) {
            if (age >= lifetime) remove();
        } else if (!canContinue()) {
            shouldRemove = true;
            lifetime = age + trailInfo.trailLifetime();
        }
        age++;
        trailEdges.removeIf(edge -> --edge.lifetime <= 0);
        if (canCreateNextCurve()) {
            createNextCurve();
        }
    }

    protected abstract boolean canContinue();

    protected boolean canCreateNextCurve() {
        return !removed;
    }

    protected abstract void createNextCurve();

    /** Adds one edge per start/end position pair to dest, living the trail's lifetime. */
    protected void makeTrailEdges(List<Vec3> startPositions, List<Vec3> endPositions, List<TrailEdge> dest) {
        for (int i = 0; i < startPositions.size(); i++) {
            dest.add(new TrailEdge(startPositions.get(i), endPositions.get(i), trailInfo.trailLifetime()));
        }
    }

    public static class TrailEdge {
        public final Vec3 start;
        public final Vec3 end;
        public int lifetime;

        public TrailEdge(Vec3 start, Vec3 end, int lifetime) {
            this.start = start;
            this.end = end;
            this.lifetime = lifetime;
        }
    }
}
