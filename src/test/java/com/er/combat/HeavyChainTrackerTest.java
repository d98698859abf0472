/*
 * Tests the per-player second heavy window: it opens after a delay, expires at its end tick, is
 * discarded once a query falls past that end, and is cleared by `reset`.
 */
package com.er.combat;

import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;

import org.junit.jupiter.api.Test;

class HeavyChainTrackerTest {
    @Test
    void secondHeavyWindowOpensClosesAndDiscards() {
        UUID player = UUID.randomUUID();
        // Opened at tick 100 with 5 and 20, the window is pending from tick 105 through 120, both
        // ends inclusive, as the checks at 104, 105, 120 and 121 show.
        HeavyChainTracker.openSecondHeavyWindow(player, 100, 5, 20);
        assertFalse(HeavyChainTracker.isSecondHeavyPending(player, 104));
        assertTrue(HeavyChainTracker.isSecondHeavyPending(player, 105));
        assertTrue(HeavyChainTracker.isSecondHeavyPending(player, 120));
        assertFalse(HeavyChainTracker.isSecondHeavyPending(player, 121));
        // Once closed the window is gone, even for a time inside it.
        assertFalse(HeavyChainTracker.isSecondHeavyPending(player, 110));

        // The two-argument form opens at 200 and is still pending at 200 + WINDOW_TICKS, but not
        // at 199, before it opened.
        HeavyChainTracker.openSecondHeavyWindow(player, 200);
        assertTrue(HeavyChainTracker.isSecondHeavyPending(player, 200 + HeavyChainTracker.WINDOW_TICKS));
        assertFalse(HeavyChainTracker.isSecondHeavyPending(player, 199));
        HeavyChainTracker.openSecondHeavyWindow(player, 300);
        // `reset` drops a window opened at 300 even when queried at its own start tick.
        HeavyChainTracker.reset(player);
        assertFalse(HeavyChainTracker.isSecondHeavyPending(player, 300));
    }
}
