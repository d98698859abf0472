package com.er.combat;

import java.util.function.DoublePredicate;

/**
 * Pure timing for whether a dodge is refused because the attack has not reached a point where it
 * can chain.
 *
 * <p>A dodge pressed at elapsed {@code t} probes the animation {@code 3} ticks ({@code 0.15s} at
 * {@code 20} Hz) earlier: with {@code T = floor(t*20 + 1e-5)} the probe is {@code (T - 3) / 20}.
 * The chain predicate is supplied by the caller from the authored animation state.
 */
public final class AttackDodgeTiming {

    /**
     * Equals DELAY_TICKS / TICK_RATE, so the two must change together.
     */
    public static final double DELAY_SECONDS = 0.15;
    private static final int DELAY_TICKS = 3;
    private static final double TICK_RATE = 20.0D;

    /** Absorbs tick/scale accumulation near a whole tick while remaining far below one millisecond. */
    private static final double GRID_EPSILON = 1D / 100_000D;

    private AttackDodgeTiming() {}

    /** Probe instant with the default action delay. */
    public static double probeTime(double elapsedSeconds) {
        return probeTime(elapsedSeconds, DELAY_TICKS);
    }

    /**
     * Probe instant for the given action delay in ticks; {@code NaN} for a non-finite elapsed time.
     *
     * @throws IllegalArgumentException when the delay is negative.
     */
    public static double probeTime(double elapsedSeconds, int actionDelayTicks) {
        // A negative delay is rejected outright. A non-finite elapsed time instead yields NaN,
        // which callers read as not refused.
        if (actionDelayTicks < 0) {
            throw new IllegalArgumentException("Negative action delay");
        }
        if (!Double.isFinite(elapsedSeconds)) return Double.NaN;
        // 0.4s gives 8 ticks even when 0.4*20 rounds slightly below 8, so the probe is (8 - 3) /
        // 20 = 0.25s.
        double completedTicks = Math.floor(elapsedSeconds * TICK_RATE + GRID_EPSILON);
        return (completedTicks - actionDelayTicks) / TICK_RATE;
    }

    /**
     * The float just above {@code probeSeconds}, used as the animation-state query time.
     */
    public static float stateTime(double probeSeconds) {
        // The value is rounded to float first, then moved one step up, so the query lands just
        // past the probe instant.
        return Math.nextUp((float) probeSeconds);
    }

    public static boolean blockedAt(double elapsedSeconds, DoublePredicate comboAttacksDoable) {
        return blockedAt(elapsedSeconds, DELAY_TICKS, comboAttacksDoable);
    }

    /**
     * Whether a dodge at this elapsed time is refused: a probe before the animation's start is
     * refused, as is any probe at which the combo cannot continue.  A non-finite probe is never
     * refused.
     */
    public static boolean blockedAt(
            double elapsedSeconds,
            int actionDelayTicks,
            DoublePredicate comboAttacksDoable) {
        double probeSeconds = probeTime(elapsedSeconds, actionDelayTicks);
        // A NaN probe, from a non-finite elapsed time, never refuses.
        if (!Double.isFinite(probeSeconds)) return false;
        // The first three ticks of any owned animation are therefore always refused.
        if (probeSeconds < 0.0D) return true;
        return !comboAttacksDoable.test(probeSeconds);
    }

    public static int remainingTicks(double elapsedSeconds, double durationSeconds, double playSpeed,
                                     DoublePredicate comboAttacksDoable) {
        return remainingTicks(elapsedSeconds, durationSeconds, playSpeed, DELAY_TICKS,
                comboAttacksDoable);
    }

    /**
     * Whole ticks, scaled by the play speed, until a dodge is no longer refused; reaching the
     * animation's duration counts as free.  Returns 0 for invalid input.
     */
    public static int remainingTicks(
            double elapsedSeconds,
            double durationSeconds,
            double playSpeed,
            int actionDelayTicks,
            DoublePredicate comboAttacksDoable) {
        if (actionDelayTicks < 0) {
            throw new IllegalArgumentException("Negative action delay");
        }
        // Invalid input gives no tail instead of throwing. A zero play speed would otherwise
        // divide to infinity.
        if (!Double.isFinite(elapsedSeconds)
                || !Double.isFinite(durationSeconds)
                || durationSeconds < 0D
                || !Double.isFinite(playSpeed)
                || playSpeed <= 0D) {
            return 0;
        }
        // Once the animation has ended, a probe at or past its duration counts as free.
        DoublePredicate availableAfterRelease = probeTime -> probeTime >= durationSeconds
                || comboAttacksDoable.test(probeTime);
        if (!blockedAt(elapsedSeconds, actionDelayTicks, availableAfterRelease)) return 0;

        // The search starts at the first whole tick after elapsed.
        int firstTick = (int) Math.floor(elapsedSeconds * TICK_RATE + GRID_EPSILON) + 1;
        // At this tick the probe reaches the duration, which always reads free.
        int lastTick = (int) Math.ceil(durationSeconds * TICK_RATE - GRID_EPSILON) + actionDelayTicks;
        for (int tick = firstTick; tick <= lastTick; tick++) {
            double releaseTime = tick / TICK_RATE;
            if (blockedAt(releaseTime, actionDelayTicks, availableAfterRelease)) continue;
            // Elapsed 0.5s and first free tick 14 (0.7s) give 4 ticks at speed 1, or 2 ticks at
            // speed 2.
            return Math.max(0,
                    (int) Math.ceil(((releaseTime - elapsedSeconds) / playSpeed) * TICK_RATE
                            - GRID_EPSILON));
        }
        // Reached only if no tick up to lastTick reads free.
        return 0;
    }
}
