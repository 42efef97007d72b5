package com.evdarex.uikit.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts activities with the starter's class name in the intent, for the activity log.
 */
public class StartActivityUtil {
    /**
     * Intent extra with the class name of the activity that started the intent.
     */
    public static final String ACTIVITY_NAME_KEY = "uikit_activity_name";
    private static StartActivityUtil sInstance;

    private StartActivityUtil() {
    }

    public static StartActivityUtil getInstance() {
        if (sInstance == null) {
            sInstance = new StartActivityUtil();
        }
        return sInstance;
    }

    public void startActivity(Activity activity, Intent intent) {
        intent.putExtra(ACTIVITY_NAME_KEY, activity.getClass().getName());
        activity.startActivity(intent);
    }

    public void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        intent.putExtra(ACTIVITY_NAME_KEY, activity.getClass().getName());
        activity.startActivityForResult(intent, requestCode);
    }
}
