/*
 * Logs every fragment lifecycle callback at verbose level and measures two durations: attach to
 * create, and create to view created. Timestamps live in WeakHashMaps keyed by fragment, so
 * entries can be dropped once a fragment is no longer strongly reachable. It logs nothing until
 * registered as lifecycle callbacks with a FragmentManager.
 */
package com.evdarex.sliao.util;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILogger;

import java.util.WeakHashMap;

public class FragmentRecorder extends FragmentManager.FragmentLifecycleCallbacks {
    /**
     * Resolves to "FragmentRecorderLifecycle".
     */
    private final static String TAG = FragmentRecorder.class.getSimpleName() + "Lifecycle";
    private static FragmentRecorder sInstance;

    /**
     * Attach time per fragment, read in onFragmentCreated; the next map holds create time, read in
     * onFragmentViewCreated.
     */
    private final WeakHashMap<Fragment, Long> mCreateMap = new WeakHashMap<>();
    private final WeakHashMap<Fragment, Long> mViewCreatedMap = new WeakHashMap<>();
    /**
     * Logger is fetched once, when the singleton is built.
     */
    private final ILogger mLogger = CentralHub.getService(ILogger.class);

    private FragmentRecorder() {
    }

    /**
     * Creates the single instance on first call; every caller shares the same timestamp maps.
     */
    public static FragmentRecorder getInstance() {
        if (sInstance == null) {
            sInstance = new FragmentRecorder();
        }
        return sInstance;
    }

    @Override
    public void onFragmentAttached(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Context context) {
        mCreateMap.put(f, System.currentTimeMillis());
        mLogger.v(TAG, f + " attached");
    }

    @Override
    public void onFragmentCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @Nullable Bundle savedInstanceState) {
        // Records create time before logging so the view timing starts here. Example: attached at
        // 1000 ms and created at 1040 ms logs a create cost of 40.
        mViewCreatedMap.put(f, System.currentTimeMillis());
        mLogger.v(TAG, f + " created");
        Long startTime = mCreateMap.get(f);
        // Null when the fragment was attached before these callbacks were registered; the cost log
        // is then skipped.
        if (startTime != null) {
            mLogger.v(TAG, f + " create cost: " + (System.currentTimeMillis() - startTime));
        }
    }

    @Override
    public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, @Nullable Bundle savedInstanceState) {
        mLogger.v(TAG, f + " viewCreated");
        // Entries are never removed, so a view created again for the same fragment reports time
        // since its original create.
        Long startTime = mViewCreatedMap.get(f);
        if (startTime != null) {
            mLogger.v(TAG, f + " createView and viewCreated cost: " + (System.currentTimeMillis() - startTime));
        }
    }

    @Override
    public void onFragmentStarted(@NonNull FragmentManager fm, @NonNull Fragment f) {
        mLogger.v(TAG, f + " started");
    }

    @Override
    public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
        mLogger.v(TAG, f + " resumed");
    }

    @Override
    public void onFragmentPaused(@NonNull FragmentManager fm, @NonNull Fragment f) {
        mLogger.v(TAG, f + " paused");
    }

    @Override
    public void onFragmentStopped(@NonNull FragmentManager fm, @NonNull Fragment f) {
        mLogger.v(TAG, f + " stopped");
    }

    @Override
    public void onFragmentSaveInstanceState(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Bundle outState) {
        mLogger.v(TAG, f + " saveInstanceState");
    }

    @Override
    public void onFragmentViewDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
        mLogger.v(TAG, f + " viewDestroyed");
    }

    @Override
    public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
        mLogger.v(TAG, f + " destroyed");
    }

    @Override
    public void onFragmentDetached(@NonNull FragmentManager fm, @NonNull Fragment f) {
        mLogger.v(TAG, f + " detached");
    }
}
