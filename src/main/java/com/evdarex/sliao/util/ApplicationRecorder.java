/*
 * Logs at verbose level each switch of the app between foreground and background, with the
 * activity the utilcode status callback reports.
 */
package com.evdarex.sliao.util;

import android.app.Activity;

import com.blankj.utilcode.util.Utils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILogger;

public class ApplicationRecorder implements Utils.OnAppStatusChangedListener {
    private static final String TAG = ApplicationRecorder.class.getSimpleName() + "Lifecycle";
    private static ApplicationRecorder sInstance;

    private final ILogger mLogger;

    private ApplicationRecorder() {
        mLogger = CentralHub.getService(ILogger.class);
    }

    /**
     * Lazily creates the single instance on first call without locking; the logger is looked up
     * once, in the constructor.
     */
    public static ApplicationRecorder getInstance() {
        if(sInstance == null) {
            sInstance = new ApplicationRecorder();
        }
        return sInstance;
    }

    @Override
    public void onForeground(Activity activity) {
        mLogger.v(TAG, "onForeground: " + activity);
    }

    @Override
    public void onBackground(Activity activity) {
        mLogger.v(TAG, "onBackground: " + activity);
    }
}
