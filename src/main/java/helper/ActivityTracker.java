/*
 * One instance registered on the application updates two static fields from lifecycle callbacks.
 * They hold the last created or resumed activity and a count of started activities. The static
 * reads depend on register having run first.
 */
package helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Follows the started activities: the one on top and whether the app is in the foreground.
 * Registered by the application.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static Activity topActivity;
    /**
     * Each onActivityStarted adds one and each onActivityStopped takes one away, so the count is
     * above zero while any activity is between start and stop.
     */
    private static int started;

    public static void register(Application application) {
        application.registerActivityLifecycleCallbacks(new ActivityTracker());
    }

    public static boolean isForeground() {
        return started > 0;
    }

    public static Activity getTopActivity() {
        return topActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        topActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        topActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is the recorded one, so destroying a lower
        // activity leaves the top in place; after a clear it reads null until another activity is
        // created or resumed.
        if (topActivity == activity) topActivity = null;
    }
}
