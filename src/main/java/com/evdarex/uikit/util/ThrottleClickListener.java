package com.evdarex.uikit.util;

import android.os.SystemClock;
import android.view.View;

import com.evdarex.uikit.R;

/**
 * Click listener that ignores clicks coming less than 500 ms after the last accepted one, so a
 * double tap does not run an action twice.
 */
public interface ThrottleClickListener extends View.OnClickListener {
    long INTERVAL_MILLIS = 500;

    void onThrottleClick(View v);

    @Override
    default void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        Object last = v.getTag(R.id.uikit_throttle_click_time);
        if (last instanceof Long && now - (Long) last < INTERVAL_MILLIS) {
            return;
        }
        v.setTag(R.id.uikit_throttle_click_time, now);
        onThrottleClick(v);
    }
}
