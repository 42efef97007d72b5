/*
 * Each wrapped Single races the cancel subject that is current when it subscribes. cancelAll swaps
 * in a new subject, so only requests subscribed before the call are ended.
 */
package com.evdarex.datacenter.http;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.http.exceptions.ApiException;

import java.util.concurrent.CancellationException;

import io.reactivex.Single;
import io.reactivex.subjects.CompletableSubject;

/**
 * Tracks every request so that cancelAll() (on logout) ends those in flight with code -1.
 */
public final class HttpWrapper {
    private static volatile CompletableSubject sCancel = CompletableSubject.create();

    private HttpWrapper() {
    }

    public static <T> Single<T> wrapper(Single<T> single) {
        // defer reads sCancel at subscription time, so a Single built before cancelAll but
        // subscribed after it is not cancelled.
        return Single.defer(() -> single
                .takeUntil(sCancel)
                .onErrorResumeNext(e -> Single.error(e instanceof CancellationException
                        ? new ApiException(-1, Utils.getApp().getString(R.string.datacenter_http_canceled))
                        : e)));
    }

    public static synchronized void cancelAll() {
        CompletableSubject old = sCancel;
        // The new subject is installed before the old one completes, so code that reacts to the
        // cancel and starts a request already gets the fresh subject.
        sCancel = CompletableSubject.create();
        old.onComplete();
    }
}
