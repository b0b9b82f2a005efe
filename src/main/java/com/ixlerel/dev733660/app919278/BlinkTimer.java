/*
 * Reposts its own runnable on the main looper, so the task repeats until the callback is removed.
 */
package com.ixlerel.dev733660.app919278;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task on the main thread every half second from start until stop.
 */
public class BlinkTimer {
    private static final long INTERVAL_MS = 500;

    /**
     * Bound to the main looper whatever thread builds the timer.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick;

    public BlinkTimer(final Runnable task) {
        tick = new Runnable() {
            @Override
            public void run() {
                task.run();
                // Rescheduled after the task returns, so each gap counts from the end of the task;
                // a task that throws ends the repetition.
                handler.postDelayed(this, INTERVAL_MS);
            }
        };
    }

    /** Runs the task now and then every interval; a second start restarts the rhythm. */
    public void start() {
        // Removing first keeps only one pending tick.
        stop();
        handler.post(tick);
    }

    /** Safe when not started. */
    public void stop() {
        handler.removeCallbacks(tick);
    }
}
