/*
 * Pure arithmetic for one Rally heal with no game state: the caller supplies the pool, the missing
 * health and the count of earlier restores.
 */
package com.er.weapon;

/** How much health one Rally restoration gives back from the pool of recently lost health. */
public final class RallyMath {
    /** Each earlier restoration from the same pool keeps this share of the next one. */
    private static final double FALLOFF = 0.8;
    /** A clean (boosted) hit restores this many times as much. */
    private static final double CLEAN_MULTIPLIER = 2.0;

    private RallyMath() {}

    /**
     * Health to heal: the strength's fraction of the initial pool, doubled for a clean hit and
     * falling off with each restoration so far, never more than the pool left or the health
     * missing. 0 or less means none.
     */
    public static double restore(double initialPool, double remainingPool, double missingHealth,
                                 double strength, int restoresSoFar, boolean clean) {
        double cap = Math.min(remainingPool, missingHealth);
        // Each test is written as a negated comparison, so NaN inputs are rejected as well, since
        // any comparison with NaN is false.
        if (!(strength > 0.0) || !(initialPool > 0.0) || !(cap > 0.0)) return 0.0;
        // Example: pool 10, strength 0.1, clean: 2.0 on the first restore, 1.6 on the second.
        double amount = initialPool * strength * (clean ? CLEAN_MULTIPLIER : 1.0)
                * Math.pow(FALLOFF, Math.max(0, restoresSoFar));
        // A negative restoresSoFar counts as 0. Example: with pool 10, strength 0.5 and a clean
        // first restore the amount is 10, but with only 3 health missing the result is 3.
        return Math.min(cap, amount);
    }
}
