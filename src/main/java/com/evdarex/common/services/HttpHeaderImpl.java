/*
 * Reads the four device ids and stores them as HTTP headers in DataCenter. If privacy is already
 * agreed when the instance is built, the ids are read at once. Otherwise the instance registers on
 * the repository's event bus and reads them when PrivacyAgreedEvent arrives. Both paths subscribe
 * with empty consumers, so the Boolean result and any error are dropped.
 */
package com.evdarex.common.services;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IDeviceId;
import com.evdarex.centralhub.services.IHttpHeader;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.event.PrivacyAgreedEvent;
import com.evdarex.datacenter.repository.CommonRepository;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

/**
 * Sends the device ids with every request. They are read only once privacy is agreed.
 */
public class HttpHeaderImpl implements IHttpHeader {
    private static HttpHeaderImpl sInstance;

    private HttpHeaderImpl() {
        // This check runs once, at construction, so getInstance decides which path is taken.
        if (CommonRepository.getInstance().isPrivacyAgreed()) {
            setDeviceIdHeader().subscribe(Functions.emptyConsumer(), Functions.emptyConsumer());
        } else {
            // The instance stays registered after the event, so each further PrivacyAgreedEvent
            // reads the ids again.
            CommonRepository.getInstance().getEventBus().register(this);
        }
    }

    public static HttpHeaderImpl getInstance() {
        if (sInstance == null) {
            sInstance = new HttpHeaderImpl();
        }
        return sInstance;
    }

    @Override
    public Single<Boolean> setDeviceIdHeader() {
        IDeviceId deviceId = CentralHub.getService(IDeviceId.class);
        // An id that cannot be read is sent empty, so one failing source does not fail the rest.
        return Single.zip(deviceId.getOAID().onErrorReturnItem(""),
                deviceId.getIMEI().onErrorReturnItem(""),
                deviceId.getAndroidId().onErrorReturnItem(""),
                deviceId.getMac().onErrorReturnItem(""),
                (oaid, imei, androidId, mac) -> {
                    // Zip waits for all four sources, so the four headers are written together in
                    // one pass; a failed source leaves its header as the empty string.
                    DataCenter.getInstance().putHttpHeader("oaid", oaid);
                    DataCenter.getInstance().putHttpHeader("imei", imei);
                    DataCenter.getInstance().putHttpHeader("androidId", androidId);
                    DataCenter.getInstance().putHttpHeader("mac", mac);
                    // Always true: failures have already been mapped to empty strings above.
                    return true;
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrivacyAgreed(PrivacyAgreedEvent event) {
        // Same fire-and-forget read as in the constructor, run on the main thread by the
        // subscription mode.
        setDeviceIdHeader().subscribe(Functions.emptyConsumer(), Functions.emptyConsumer());
    }
}
