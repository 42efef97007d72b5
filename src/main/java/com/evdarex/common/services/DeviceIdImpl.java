/*
 * Serves the four device ids as Singles by handing each request to its own helper singleton, with
 * no caching or error handling of its own. HttpHeaderImpl zips all four and turns any failure into
 * an empty string. getInstance builds the single instance on first use.
 */
package com.evdarex.common.services;

import com.evdarex.centralhub.services.IDeviceId;
import com.evdarex.common.utils.AndroidIdHelper;
import com.evdarex.common.utils.IMEIHelper;
import com.evdarex.common.utils.MacHelper;
import com.evdarex.common.utils.OAIDUtil;

import io.reactivex.Single;

public class DeviceIdImpl implements IDeviceId {
    private static DeviceIdImpl sInstance;

    private DeviceIdImpl() {
    }

    public static DeviceIdImpl getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceIdImpl();
        }
        return sInstance;
    }

    @Override
    public Single<String> getIMEI() {
        return IMEIHelper.getInstance().getIMEI();
    }

    @Override
    public Single<String> getOAID() {
        return OAIDUtil.getInstance().getOAID();
    }

    @Override
    public Single<String> getAndroidId() {
        return AndroidIdHelper.getInstance().getAndroidId();
    }

    @Override
    public Single<String> getMac() {
        return MacHelper.getInstance().getMac();
    }
}
