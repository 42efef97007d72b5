/*
 * Measures elapsed wall-clock milliseconds between paired start and end calls. Start times sit on
 * a stack, so nested pairs work: each end pops the most recent start. An end with no matching
 * start logs an error and turns collection off for good. After that, start does nothing and end
 * returns -1.
 */
package com.evdarex.uikit.util;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILogger;

import java.util.Stack;

public class MethodCostCollector {
    private static MethodCostCollector sInstance;
    private static final String TAG = MethodCostCollector.class.getSimpleName();

    private final Stack<Long> mStartTimes = new Stack<>();

    private boolean mEnabled = true;

    private final ILogger mLogger;

    private MethodCostCollector() {
        mLogger = CentralHub.getService(ILogger.class);
    }

    public static MethodCostCollector getInstance() {
        if (sInstance == null) {
            sInstance = new MethodCostCollector();
        }
        return sInstance;
    }

    public void start() {
        if (!mEnabled) {
            return;
        }
        mStartTimes.push(System.currentTimeMillis());
    }

    public long end() {
        if (!mEnabled) {
            return -1;
        }
        if (mStartTimes.isEmpty()) {
            mLogger.e(TAG, "StartTime stack is empty.Will stop collect cost.", new Throwable());
            mEnabled = false;
            return -1;
        }
        // Example: a start at 1000 ms and an end at 1042 ms returns 42.
        return System.currentTimeMillis() - mStartTimes.pop();
    }
}
