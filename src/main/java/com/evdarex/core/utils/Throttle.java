package com.evdarex.core.utils;

import android.os.SystemClock;

/**
 * Runs at most one action per interval; actions offered sooner are dropped.
 */
public class Throttle {
    private final long mIntervalMillis;
    private long mLastRunTime = -1;

    public Throttle(long intervalMillis) {
        mIntervalMillis = intervalMillis;
    }

    public synchronized void run(Runnable action) {
        long now = SystemClock.elapsedRealtime();
        if (mLastRunTime >= 0 && now - mLastRunTime < mIntervalMillis) {
            return;
        }
        mLastRunTime = now;
        action.run();
    }
}
