/*
 * Unit checks of the attack-dodge timing math, where a probe looks three ticks behind the current
 * time at 20 ticks per second. probeTime maps a time to its probe. blockedAt refuses the first
 * three ticks and then asks the combo predicate at the probe. remainingTicks counts, scaled by
 * play speed, how long until the probe frees, or until it passes the duration.
 */
package com.er.combat;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class AttackDodgeTimingTest {
    @Test
    void probeRefusalAndRemainingTicks() {
        // 0.4 s holds 8 whole ticks; three ticks of action delay probe at 0.25 s.
        assertEquals(0.25, AttackDodgeTiming.probeTime(0.4), 1e-9);
        // NaN goes through unchanged rather than raising an error.
        assertTrue(Double.isNaN(AttackDodgeTiming.probeTime(Double.NaN)));
        // A negative second argument is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> AttackDodgeTiming.probeTime(1, -1));
        // The first three ticks are always refused; later the combo state decides.
        assertTrue(AttackDodgeTiming.blockedAt(0.1, t -> true));
        assertFalse(AttackDodgeTiming.blockedAt(0.5, t -> true));
        assertTrue(AttackDodgeTiming.blockedAt(0.5, t -> t >= 0.55));
        // An infinite time with a predicate that is never doable still counts as not blocked.
        assertFalse(AttackDodgeTiming.blockedAt(Double.POSITIVE_INFINITY, t -> false));
        // Doable from 0.55 s: the probe frees at tick 14 (0.7 s), 4 ticks after 0.5 s, 2 at speed 2.
        assertEquals(4, AttackDodgeTiming.remainingTicks(0.5, 1.0, 1.0, t -> t >= 0.55));
        assertEquals(2, AttackDodgeTiming.remainingTicks(0.5, 1.0, 2.0, t -> t >= 0.55));
        // Never doable: the tail lasts until the probe passes the duration.
        assertEquals(9, AttackDodgeTiming.remainingTicks(0.5, 0.8, 1.0, t -> false));
        // A speed of zero gives zero remaining ticks.
        assertEquals(0, AttackDodgeTiming.remainingTicks(0.5, 1.0, 0.0, t -> false));
        // When the predicate is already doable at 0.9 s, nothing remains.
        assertEquals(0, AttackDodgeTiming.remainingTicks(0.9, 1.0, 1.0, t -> true));
    }
}
