package com.er.client.jump;

public final class JumpTiming {
    private JumpTiming() {
    }

    /** True while fewer than {@code windowTicks} ticks have passed since liftoff. */
    public static boolean withinRiseGrace(long gameTime, long liftedAt, int windowTicks) {
        // Long.MIN_VALUE marks "no liftoff recorded". With liftedAt 50 and window 3, ticks 50 to
        // 52 are true and 53 is false.
        if (liftedAt == Long.MIN_VALUE || gameTime < liftedAt) {
            return false;
        }
        long airborne = gameTime - liftedAt;
        return airborne >= 0 && airborne < windowTicks;
    }
}
