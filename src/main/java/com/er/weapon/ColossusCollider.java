/*
 * Turns a colossus growth stage into a blade length multiplier, half a length per stage capped by
 * the growth's maximum.
 */
package com.er.weapon;

/** Blade length scale of a colossus at a growth stage. */
public final class ColossusCollider {
    /** Each stage adds half the blade again: 1.0, 1.5, 2.0, 2.5 as in ColossusStorm. */
    private static final double PER_STAGE = 0.5;

    private ColossusCollider() {}

    /** 1.0 for no growth (null growth or stage 0 or less); the stage is capped at the growth's maximum. */
    public static double growth(ColossusStage.Growth growth, int stage) {
        if (growth == null || stage <= 0) return 1.0;
        // Example: stage 5 with SERPENT, whose max is 2, gives 1 + 0.5·2 = 2.0.
        return 1.0 + PER_STAGE * Math.min(stage, growth.max());
    }
}
