/*
 * Tracks whether the observed lifecycle is resumed and routes each toast through toastOrHold. A
 * toast is shown at once through the IToast service when resumed and queued otherwise. On resume
 * the queue is emptied and replayed in order.
 */
package com.evdarex.uikit.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModel;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewModel that follows its screen's resume and pause. Toasts raised while the screen is not in
 * front wait until it is resumed again.
 */
public class LifecycleToastViewModel extends ViewModel implements LifecycleObserver {
    private final List<Object> mPendingToasts = new ArrayList<>();
    /**
     * Starts false, so toasts raised before the first resume are queued.
     */
    private boolean mResumed;

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    protected void onResume() {
        mResumed = true;
        // Snapshot and clear first, so the queue is empty before any toast shows; two toasts held
        // while paused appear in order on resume.
        List<Object> pending = new ArrayList<>(mPendingToasts);
        mPendingToasts.clear();
        for (Object toast : pending) {
            show(toast);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    protected void onPause() {
        mResumed = false;
    }

    protected void toast(String message) {
        toastOrHold(message);
    }

    protected void toast(Throwable throwable) {
        toastOrHold(throwable);
    }

    private void toastOrHold(Object toast) {
        if (mResumed) {
            show(toast);
        } else {
            mPendingToasts.add(toast);
        }
    }

    private static void show(Object toast) {
        // Anything that is not a Throwable is cast to String. The cast holds because the two toast
        // overloads are the only callers of toastOrHold.
        if (toast instanceof Throwable) {
            CentralHub.getService(IToast.class).toastThrowable((Throwable) toast);
        } else {
            CentralHub.getService(IToast.class).toastInfo((String) toast);
        }
    }
}
