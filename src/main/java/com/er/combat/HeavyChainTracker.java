/*
 * Tracks, per player UUID, a timed window in which a second heavy attack counts as pending,
 * storing when each window was created, opens and closes. Windows are replaced on each open, and
 * they are dropped once a query sees the time outside the created-to-closes range, or on reset or
 * clearAll.
 */
package com.er.combat;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class HeavyChainTracker {
    public static final long WINDOW_TICKS = 35;

    private record Window(long created, long opens, long closes) {
    }

    private static final Map<UUID, Window> SECOND_HEAVY_WINDOWS = new ConcurrentHashMap<>();

    private HeavyChainTracker() {}

    public static void openSecondHeavyWindow(final UUID player, final long gameTime) {
        // The window opens immediately and closes 35 ticks later. For example, opening at 100
        // makes the player pending from tick 100 through tick 135 inclusive.
        SECOND_HEAVY_WINDOWS.put(player, new Window(gameTime, gameTime, gameTime + WINDOW_TICKS));
    }

    public static void openSecondHeavyWindow(final UUID player, final long gameTime,
                                             final int opensAfterTicks, final int closesAfterTicks) {
        SECOND_HEAVY_WINDOWS.put(player, new Window(gameTime,
                gameTime + opensAfterTicks, gameTime + closesAfterTicks));
    }

    public static boolean isSecondHeavyPending(final UUID player, final long gameTime) {
        final Window window = SECOND_HEAVY_WINDOWS.get(player);
        if (window == null)
            return false;
        // A time earlier than creation or later than closes expires the window. Removing only this
        // exact instance leaves a newer window stored in the meantime untouched.
        if (gameTime < window.created || gameTime > window.closes) {
            SECOND_HEAVY_WINDOWS.remove(player, window);
            return false;
        }
        // Between creation and opens the window is kept but not yet pending. With offsets 5 and 35
        // from tick 100, ticks 100 to 104 return false and ticks 105 to 135 return true.
        return gameTime >= window.opens;
    }

    public static void clearAll() {
        SECOND_HEAVY_WINDOWS.clear();
    }

    public static void reset(final UUID player) {
        SECOND_HEAVY_WINDOWS.remove(player);
    }
}
