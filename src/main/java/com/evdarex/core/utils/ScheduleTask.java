package com.evdarex.core.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task on the main thread a fixed delay after schedule(). Calls made while a run is
 * pending are merged into that run.
 */
public class ScheduleTask {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTask;
    private final long mDelayMillis;
    private boolean mScheduled;

    public ScheduleTask(Runnable task, long delayMillis) {
        mTask = task;
        mDelayMillis = delayMillis;
    }

    private final Runnable mRunner = new Runnable() {
        @Override
        public void run() {
            mScheduled = false;
            mTask.run();
        }
    };

    public void schedule() {
        if (mScheduled) {
            return;
        }
        mScheduled = true;
        mHandler.postDelayed(mRunner, mDelayMillis);
    }

    public void cancel() {
        mScheduled = false;
        mHandler.removeCallbacks(mRunner);
    }
}
