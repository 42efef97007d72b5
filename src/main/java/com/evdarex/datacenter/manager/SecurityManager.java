/*
 * Wraps the WatchMan security SDK. It starts the SDK once the user has agreed to the privacy
 * terms, and after a successful start it answers each ReportSecurityTokenEvent by fetching a token
 * and sending it, with the event's biz id, to the verify API. If privacy is already agreed, the
 * constructor starts the SDK at once; otherwise it waits for PrivacyAgreedEvent. Failed starts are
 * retried on the UI thread with growing delays, and isInitSuccess blocks token requests until a
 * start returns code 200.
 */
package com.evdarex.datacenter.manager;

import android.util.Log;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.netease.mobsec.WatchMan;
import com.netease.mobsec.WatchManConf;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILogger;
import com.evdarex.centralhub.services.config.IConfigProvider;
import com.evdarex.centralhub.services.config.beans.LocalConfigBean;
import com.evdarex.datacenter.event.PrivacyAgreedEvent;
import com.evdarex.datacenter.event.ReportSecurityTokenEvent;
import com.evdarex.datacenter.http.modules.business.moliao.user.cheating.Api;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.VerifyRepository;

import io.reactivex.internal.functions.Functions;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 网易易盾安全SDK的封装
 */

public class SecurityManager {

    private final static String TAG = SecurityManager.class.getSimpleName();
    private static SecurityManager sInstance;

    /**
     * Set only from the UI-thread init callback; token events are dropped while this is false.
     */
    private boolean isInitSuccess = false;
    /**
     * Failure count used as the backoff exponent, capped at 6.
     */
    private int mRetryTime = 0;

    private SecurityManager() {
        if (CommonRepository.getInstance().isPrivacyAgreed()) {
            initThirdAfterPrivacyAgreed();
        } else {
            CommonRepository.getInstance().getEventBus().register(this);
        }
        // Registered on this bus whatever the privacy state; a token event handled before init
        // succeeds is dropped by the isInitSuccess check.
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    public static SecurityManager getInstance() {
        if (sInstance == null) {
            sInstance = new SecurityManager();
        }
        return sInstance;
    }

    private void initThirdAfterPrivacyAgreed() {
        LocalConfigBean localConfigBean = CentralHub.getService(IConfigProvider.class).getLocalConfig();

        //网易易盾信息采集
        WatchManConf conf = new WatchManConf();
        conf.setCollectApk(true);
        conf.setCollectSensor(false);
        conf.setChannel(localConfigBean.getChannelCode());

        initWatchMan(localConfigBean.getNeteaseMobSec().getProductNumber(), conf);
    }

    //网易SDK初始化，如果失败则指数递增，并重试
    private void initWatchMan(final String productNumber, final WatchManConf conf) {
        // The SDK callback is moved to the UI thread with zero delay, so isInitSuccess and
        // mRetryTime are only touched there.
        WatchMan.init(Utils.getApp(), productNumber, conf, (code, msg) -> ThreadUtils.runOnUiThreadDelayed(() -> {
            CentralHub.getService(ILogger.class).i(TAG, "NeteaseMobSec init OnResult, code = " + code + " msg = " + msg);
            if (code == 200) {
                isInitSuccess = true;
            } else {
                if (mRetryTime < 6) {
                    mRetryTime++;
                }
                // The delay is 2^mRetryTime seconds: 2 s after the first failure, then 4, 8, 16
                // and 32 s, and 64 s for every failure from the sixth on.
                long delay = (long) (Math.pow(2, mRetryTime) * 1000);
                ThreadUtils.runOnUiThreadDelayed(() -> initWatchMan(productNumber, conf), delay);
            }
        }, 0));

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrivacyAgreed(PrivacyAgreedEvent event) {
        initThirdAfterPrivacyAgreed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReportSecurityTokenEvent(ReportSecurityTokenEvent event) {
        if (!isInitSuccess) {
            return;
        }

        //读取Token
        WatchMan.getTokenAsync(3000, (code, msg, token) -> {
            CentralHub.getService(ILogger.class).i(TAG, "NeteaseMobSec getTokenAsync OnResult, code = " + code + " msg = " + msg);
            // The verify call is started on the UI thread; its result is ignored and errors are
            // only logged.
            ThreadUtils.runOnUiThread(() -> Api.verify(event.getBizId(), token)
                    .subscribe(Functions.emptyConsumer(), t -> Log.e(TAG, "ClientVerify exception", t)));
        });
    }

}
