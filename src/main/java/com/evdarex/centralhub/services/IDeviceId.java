/*
 * Each device identifier arrives as an RxJava Single that either emits it once or fails.
 */
package com.evdarex.centralhub.services;

import io.reactivex.Single;

public interface IDeviceId {
    Single<String> getIMEI();

    Single<String> getOAID();

    Single<String> getAndroidId();

    Single<String> getMac();
}
