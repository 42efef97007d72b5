/*
 * Logs every activity lifecycle step and times each one. Each Pre callback stores the current time
 * in a map keyed by the activity, and the matching Post callback logs the milliseconds elapsed
 * since then. Two extra maps time the gap from created to started and from started to resumed. The
 * maps use weak keys, so a recorded activity does not stay reachable through them once it is gone.
 * On creation it also logs where the activity was launched from and registers FragmentRecorder on
 * FragmentActivity instances so their fragments are logged too.
 */
package com.evdarex.sliao.util;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILogger;
import com.evdarex.uikit.util.StartActivityUtil;

import java.util.WeakHashMap;

public class ActivityRecorder implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = ActivityRecorder.class.getSimpleName() + "Lifecycle";
    private static ActivityRecorder sInstance;

    private final ILogger mLogger;
    /**
     * Values are System.currentTimeMillis readings; an entry is overwritten each time its phase
     * repeats, so a second resume is measured from the latest PreResumed.
     */
    private final WeakHashMap<Activity, Long> mCreateMap = new WeakHashMap<>();
    private final WeakHashMap<Activity, Long> mStartMap = new WeakHashMap<>();
    private final WeakHashMap<Activity, Long> mResumeMap = new WeakHashMap<>();
    private final WeakHashMap<Activity, Long> mPauseMap = new WeakHashMap<>();
    private final WeakHashMap<Activity, Long> mStopMap = new WeakHashMap<>();
    private final WeakHashMap<Activity, Long> mSaveInstanceStateMap = new WeakHashMap<>();
    private final WeakHashMap<Activity, Long> mDestroyMap = new WeakHashMap<>();
    /**
     * Start points for the cross-phase costs: created to started, and started to resumed.
     */
    private final WeakHashMap<Activity, Long> mCreateStartMap = new WeakHashMap<>();
    private final WeakHashMap<Activity, Long> mStartResumeMap = new WeakHashMap<>();

    private ActivityRecorder() {
        this.mLogger = CentralHub.getService(ILogger.class);
    }

    /**
     * Creates the single instance lazily on first call, with no locking.
     */
    public static ActivityRecorder getInstance() {
        if(sInstance == null) {
            sInstance = new ActivityRecorder();
        }
        return sInstance;
    }

    @Override
    public void onActivityPreCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        mCreateMap.put(activity, System.currentTimeMillis());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mCreateStartMap.put(activity, System.currentTimeMillis());
        mLogger.v(TAG, activity + " created");

        Intent activityIntent = activity.getIntent();
        StringBuilder sb = new StringBuilder();
        sb.append("activity: ").append(activity.getClass().getName()).append(" created. From: ");

        // The launcher name comes from the StartActivityUtil.ACTIVITY_NAME_KEY extra; a missing
        // intent or an empty name is logged as unknown activity.
        if(activityIntent == null){
            sb.append("unknown activity. Intent: null intent");
        } else {
            String fromActivity = activity.getIntent().getStringExtra(StartActivityUtil.ACTIVITY_NAME_KEY);

            if (TextUtils.isEmpty(fromActivity)) {
                sb.append("unknown activity. Intent: ");
            } else {
                sb.append(fromActivity).append(". Intent: ");
            }

            // getExtras returns null when the intent has no extras, and the builder then appends
            // the text null.
            sb.append(activityIntent).append(". Extra: ").append(activityIntent.getExtras());
        }
        mLogger.i(TAG, sb.toString());
        // Logs the current activity stack as the utilcode library tracks it.
        mLogger.i(TAG, "Activity stack: " + ActivityUtils.getActivityList());

        // The true flag registers recursively, so nested child fragments are reported too.
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(FragmentRecorder.getInstance(), true);
        }
    }

    @Override
    public void onActivityPostCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // Example: PreCreated stored 1000 and this runs at 1012, so it logs create cost: 12; if no
        // Pre entry exists, nothing is logged.
        Long t = mCreateMap.get(activity);
        if(t != null) {
            mLogger.v(TAG, activity + " create cost: " + (System.currentTimeMillis() - t));
        }
    }

    @Override
    public void onActivityPreStarted(@NonNull Activity activity) {
        mStartMap.put(activity, System.currentTimeMillis());
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        mStartResumeMap.put(activity, System.currentTimeMillis());
        mLogger.v(TAG, activity + " started");
        // Time between the onActivityCreated and onActivityStarted callbacks.
        Long t = mCreateStartMap.get(activity);
        if(t != null) {
            mLogger.v(TAG, activity + " create start cost: " + (System.currentTimeMillis() - t));
        }
    }

    @Override
    public void onActivityPostStarted(@NonNull Activity activity) {
        Long t = mStartMap.get(activity);
        if(t != null) {
            mLogger.v(TAG, activity + " started cost: " + (System.currentTimeMillis() - t));
        }
    }

    @Override
    public void onActivityPreResumed(@NonNull Activity activity) {
        mResumeMap.put(activity, System.currentTimeMillis());
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        mLogger.v(TAG, activity + " resumed");
        // Time between the onActivityStarted and onActivityResumed callbacks; a restart from
        // stopped refreshes the start point, so restarts are timed as well.
        Long t = mStartResumeMap.get(activity);
        if (t != null) {
            mLogger.v(TAG, activity + " start resume cost: " + (System.currentTimeMillis() - t));
        }
    }

    @Override
    public void onActivityPostResumed(@NonNull Activity activity) {
        Long t = mResumeMap.get(activity);
        if(t != null) {
            mLogger.v(TAG, activity + " resumed cost: " + (System.currentTimeMillis() - t));
        }
    }

    @Override
    public void onActivityPrePaused(@NonNull Activity activity) {
        mPauseMap.put(activity, System.currentTimeMillis());
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        // Paused, stopped, save-state and destroyed have no cross-phase timing; only their Pre to
        // Post cost is logged.
        mLogger.v(TAG, activity + " paused");
    }

    @Override
    public void onActivityPostPaused(@NonNull Activity activity) {
        Long t = mPauseMap.get(activity);
        if(t != null) {
            mLogger.v(TAG, activity + " paused cost: " + (System.currentTimeMillis() - t));
        }
    }

    @Override
    public void onActivityPreStopped(@NonNull Activity activity) {
        mStopMap.put(activity, System.currentTimeMillis());
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        mLogger.v(TAG, activity + " stopped");
    }

    @Override
    public void onActivityPostStopped(@NonNull Activity activity) {
        Long t = mStopMap.get(activity);
        if(t != null) {
            mLogger.v(TAG, activity + " stopped cost: " + (System.currentTimeMillis() - t));
        }
    }

    @Override
    public void onActivityPreSaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        mSaveInstanceStateMap.put(activity, System.currentTimeMillis());
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        mLogger.v(TAG, activity + " saveInstanceState");
    }

    @Override
    public void onActivityPostSaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        Long t = mSaveInstanceStateMap.get(activity);
        if(t != null) {
            mLogger.v(TAG, activity + " saveInstanceState cost: " + (System.currentTimeMillis() - t));
        }
    }

    @Override
    public void onActivityPreDestroyed(@NonNull Activity activity) {
        mDestroyMap.put(activity, System.currentTimeMillis());
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        mLogger.v(TAG, activity + " destroyed");
    }

    @Override
    public void onActivityPostDestroyed(@NonNull Activity activity) {
        // Entries are never removed explicitly; they drop out once the activity is collected,
        // since the map keys are weak.
        Long t = mDestroyMap.get(activity);
        if(t != null) {
            mLogger.v(TAG, activity + " destroyed cost: " + (System.currentTimeMillis() - t));
        }
    }
}
