/*
 * Thins server particle sends with a count kept per level and game tick. Each call resets the
 * count once the level's game time has moved on, derives a share from what the tick has already
 * spent, scales the request by that share, and charges the scaled amount before forwarding to the
 * level.
 */
package com.er.vfx;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;

/**
 * Server particle sends thinned by a per-tick budget, so stacked effects in one tick cannot flood
 * clients. Below {@link #SOFT_BUDGET} particles per level and tick every send is full; between
 * the soft and hard budget counts shrink linearly; past {@link #HARD_BUDGET} sends are dropped.
 */
public final class VfxDensity {
    private static final int SOFT_BUDGET = 400;
    private static final int HARD_BUDGET = 1200;

    /** Per level: {game time, particles sent in that tick}. */
    private static final Map<ServerLevel, long[]> SPENT = new WeakHashMap<>();

    private VfxDensity() {}

    /**
     * {@link ServerLevel#sendParticles} with the budget applied. A {@code count} of 0 keeps the
     * vanilla meaning: one particle with ({@code dx}, {@code dy}, {@code dz}) × {@code speed} as velocity.
     */
    public static void send(ServerLevel level, ParticleOptions particle, double x, double y, double z,
                            int count, double dx, double dy, double dz, double speed) {
        // Long.MIN_VALUE never equals a game time, so a level's first call always resets its
        // count. Weak keys let an unloaded level drop out of the map.
        long[] spent = SPENT.computeIfAbsent(level, l -> new long[] {Long.MIN_VALUE, 0});
        long now = level.getGameTime();
        if (spent[0] != now) {
            spent[0] = now;
            spent[1] = 0;
        }
        // Example: with 800 already spent the share is (1200 - 800) / 800 = 0.5, so a request for
        // 10 sends 5. At 1200 or more the share is 0 and the send is dropped.
        double share = spent[1] < SOFT_BUDGET ? 1.0
                : Math.max(0.0, (HARD_BUDGET - spent[1]) / (double) (HARD_BUDGET - SOFT_BUDGET));
        if (share <= 0.0) return;
        // A directional single particle (count 0) is either sent whole or not at all.
        int scaled = count <= 0 ? 0 : Math.max(1, (int) Math.round(count * share));
        // A count-0 send is charged as one particle. A positive count never scales below 1, so a
        // request for 1 at share 0.3 still sends and costs 1.
        spent[1] += Math.max(1, scaled);
        level.sendParticles(particle, x, y, z, scaled, dx, dy, dz, speed);
    }
}
