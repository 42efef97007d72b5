/*
 * Reports handled exceptions and key/value tags to the crash-report SDK, and initializes that SDK
 * only once the user has agreed to the privacy terms. The singleton's constructor checks the
 * agreement flag in CommonRepository. If it is set, initialization runs at once. Otherwise the
 * instance registers on the repository's event bus, and onPrivacyAgreed runs the same
 * initialization when the agreement event arrives. Initialization builds a user strategy from the
 * device ID, model and configured channel, then looks up four device identifiers together and
 * attaches each non-empty one as user data.
 */
package com.evdarex.common.services;

import android.text.TextUtils;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.Utils;
import com.tencent.bugly.crashreport.CrashReport;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ICrashReport;
import com.evdarex.centralhub.services.IDeviceId;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.config.IConfigProvider;
import com.evdarex.centralhub.services.config.beans.LocalConfigBean;
import com.evdarex.datacenter.event.PrivacyAgreedEvent;
import com.evdarex.datacenter.repository.CommonRepository;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CrashReportImpl implements ICrashReport {
    /**
     * Lazily created shared instance; creating it is what triggers either initialization or
     * event-bus registration.
     */
    private static CrashReportImpl sInstance;

    private CrashReportImpl(){
        // SDK setup is gated on privacy agreement; without the event-bus registration in the else
        // branch, onPrivacyAgreed would never be delivered and the SDK would stay uninitialized.
        if(CommonRepository.getInstance().isPrivacyAgreed()) {
            initThirdAfterPrivacyAgreed();
        } else {
            CommonRepository.getInstance().getEventBus().register(this);
        }
    }

    public static CrashReportImpl getInstance(){
        if(sInstance == null){
            sInstance = new CrashReportImpl();
        }
        return sInstance;
    }

    @Override
    public void setUserId(String userId) {
        CrashReport.setUserId(userId);
    }

    @Override
    public void putUserData(String key, String value) {
        // Uses the application context from Utils; initThirdAfterPrivacyAgreed calls this to tag
        // reports with the device identifiers.
        CrashReport.putUserData(Utils.getApp(), key, value);
    }

    @Override
    public void postCatchedException(Throwable throwable) {
        CrashReport.postCatchedException(throwable);
    }

    /**
     * The SDK is initialized synchronously before the identifier lookup starts, so the putUserData
     * calls made later from the subscriber always come after initCrashReport.
     */
    private void initThirdAfterPrivacyAgreed() {
        LocalConfigBean localConfigBean = CentralHub.getService(IConfigProvider.class).getLocalConfig();

        // 设置用户相关信息
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(Utils.getApp());
        //设置标识该次异常的设备 ID；
        strategy.setDeviceID(DeviceUtils.getUniqueDeviceId());
        //设置设备名称 / 型号，如：Xiaomi 9T Pro，默认为手机型号
        strategy.setDeviceModel(DeviceUtils.getModel());
        //设置应用渠道
        strategy.setAppChannel(localConfigBean.getChannelCode());
        // 参数二为应用ID
        CrashReport.initCrashReport(Utils.getApp().getApplicationContext(), localConfigBean.getBugly().getAppId(), false, strategy);

        IDeviceId iDeviceId = CentralHub.getService(IDeviceId.class);
        // Each lookup maps its error to "", so one failing source does not fail the zip, which
        // waits for all four. The values are packed into an Object[] in the fixed order OAID,
        // IMEI, AndroidId, MAC, which the indexes below rely on. For example, if getIMEI errors,
        // the IMEI key is skipped and the other three are still put. Errors that still reach the
        // subscriber go to the toast service.
        Single.zip(iDeviceId.getOAID().onErrorReturnItem(""),
                iDeviceId.getIMEI().onErrorReturnItem(""),
                iDeviceId.getAndroidId().onErrorReturnItem(""),
                iDeviceId.getMac().onErrorReturnItem(""),
                (oaidValue, imeiValue, androidIdValue, macValue) -> new Object[]{oaidValue, imeiValue, androidIdValue, macValue})
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    String oaid = (String) result[0];
                    String imei = (String) result[1];
                    String androidId = (String) result[2];
                    String mac = (String) result[3];
                    // Empty values, including those substituted for failed lookups, are not
                    // attached.
                    if(!TextUtils.isEmpty(oaid)) {
                        putUserData("OAID", oaid);
                    }
                    if(!TextUtils.isEmpty(imei)) {
                        putUserData("IMEI", imei);
                    }
                    if(!TextUtils.isEmpty(androidId)) {
                        putUserData("AndroidId", androidId);
                    }
                    if(!TextUtils.isEmpty(mac)) {
                        putUserData("MAC", mac);
                    }
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * Delivered on the main thread by the repository's event bus, after the constructor registered
     * this instance.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrivacyAgreed(PrivacyAgreedEvent event) {
        initThirdAfterPrivacyAgreed();
    }
}
