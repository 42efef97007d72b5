package com.evdarex.centralhub.services;

import io.reactivex.Single;

public interface IHttpHeader {
    /**
     * Puts the device ids into the HTTP headers. Ids that cannot be read are sent empty.
     */
    Single<Boolean> setDeviceIdHeader();
}
