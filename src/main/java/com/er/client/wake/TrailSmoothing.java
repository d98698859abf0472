/*
 * Relaxes a trail ribbon's recent edges in place, moving each interior edge part way toward the
 * midpoint of its neighbours while the oldest and newest edges stay fixed.
 */
package com.er.client.wake;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;

import yesman.epicfight.client.particle.AbstractTrailParticle;

/** Evens out the newest edges of a trail ribbon so sampled poses do not kink it. */
public final class TrailSmoothing {
    private TrailSmoothing() {}

    /**
     * Moves each of the newest {@code newestCount} edges by {@code amount} toward the mean of its
     * two neighbours. The newest edge, the blade's real pose, stays put, and edges are replaced
     * rather than changed since their ends are final.
     */
    public static void smooth(List<AbstractTrailParticle.TrailEdge> edges, int newestCount, float amount) {
        // With fewer than three edges there is no interior edge, and the negated test also rejects
        // a NaN amount.
        if (edges == null || newestCount <= 0 || edges.size() < 3 || !(amount > 0.0F)) return;
        double k = Math.min(1.0F, amount);
        int last = edges.size() - 1;
        // Example: size 10 and newestCount 4 give first 6, so edges 6, 7 and 8 move and edge 9
        // stays; first never drops below 1, so every moved edge has a neighbour on both sides.
        int first = Math.max(1, edges.size() - newestCount);
        // Neighbours are read from the unsmoothed strip, so one pass never feeds on itself.
        List<AbstractTrailParticle.TrailEdge> original = new ArrayList<>(edges);
        for (int i = first; i < last; i++) {
            AbstractTrailParticle.TrailEdge prev = original.get(i - 1);
            AbstractTrailParticle.TrailEdge cur = original.get(i);
            AbstractTrailParticle.TrailEdge next = original.get(i + 1);
            // Example: with k 0.35, an edge at 0 between neighbours at 0 and 2 moves toward their
            // midpoint 1 and lands at 0.35.
            Vec3 start = cur.start.lerp(prev.start.lerp(next.start, 0.5), k);
            Vec3 end = cur.end.lerp(prev.end.lerp(next.end, 0.5), k);
            // The edge's lifetime is carried over, so smoothing never changes how long an edge
            // lasts.
            edges.set(i, new AbstractTrailParticle.TrailEdge(start, end, cur.lifetime));
        }
    }
}
