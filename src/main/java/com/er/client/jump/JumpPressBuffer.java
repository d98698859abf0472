/*
 * Holds at most one jump press. The press is queued on an up-to-down edge together with its game
 * time and kept for BUFFER_TICKS; pending() expires it and consume() takes it once. A press at
 * tick 100 is pending through tick 106 and dropped at 107.
 */
package com.er.client.jump;

public final class JumpPressBuffer {
    /** How many ticks a press stays queued. */
    public static final int BUFFER_TICKS = 6;
    private boolean wasDown;
    private boolean queued;
    private long pressedAt;

    public void sample(long gameTime, boolean isDown) {
        pending(gameTime);
        if (isDown && !wasDown) {
            pressedAt = gameTime;
            queued = true;
        }
        wasDown = isDown;
    }

    public boolean pending(long gameTime) {
        long age = gameTime - pressedAt;
        // A clock that moves backwards also drops the press.
        if (queued && (gameTime < pressedAt || age < 0 || age > BUFFER_TICKS)) {
            queued = false;
        }
        return queued;
    }

    public boolean consume(long gameTime) {
        if (!pending(gameTime)) {
            return false;
        }
        queued = false;
        return true;
    }

    public void clear() {
        queued = false;
    }

    /** Drops any queued press; only presses made after this count. */
    public void reset(boolean isDown) {
        queued = false;
        wasDown = isDown;
    }
}
