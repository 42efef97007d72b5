/*
 * Application entry point that sets up the app's services and SDKs once per launch, and only in
 * the main process. onCreate registers the config and router services with CentralHub first,
 * because later steps read the local config through them. It then starts storage, caching, UI,
 * voice, IM, push, recording, analytics and the singleton managers, and registers lifecycle
 * listeners. Third-party SDKs are started in initThirdAfterPrivacyAgreed, either right away or
 * when a PrivacyAgreedEvent arrives. Login and logout events sync the user id to crash reporting
 * and Umeng.
 */
package com.evdarex.sliao;

import android.app.Application;
import android.net.http.HttpResponseCache;
import android.util.Log;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ProcessUtils;
import com.blankj.utilcode.util.Utils;
import com.opensource.svgaplayer.SVGAParser;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.mmkv.MMKV;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.config.CustomFaceConfig;
import com.tencent.qcloud.tim.uikit.config.GeneralConfig;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ICrashReport;
import com.evdarex.centralhub.services.ILogger;
import com.evdarex.centralhub.services.IRouter;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.config.IConfigProvider;
import com.evdarex.centralhub.services.config.beans.LocalConfigBean;
import com.evdarex.common.Common;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.core.utils.PathUtil;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.PrivacyAgreedEvent;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.push.Push;
import com.evdarex.sliao.analytics.AnalyticsUtil;
import com.evdarex.sliao.manager.CertifyDialogManager;
import com.evdarex.sliao.manager.ForegroundServiceManager;
import com.evdarex.sliao.manager.IMErrorEventManager;
import com.evdarex.sliao.manager.IntimacyLevelUpManager;
import com.evdarex.sliao.manager.InvitationRewardManager;
import com.evdarex.sliao.manager.LaunchDialogManager;
import com.evdarex.sliao.manager.LevelChangedManager;
import com.evdarex.sliao.manager.LocalNotificationManager;
import com.evdarex.sliao.manager.LoginManager;
import com.evdarex.sliao.manager.MoLiaoAutoGreetStopManager;
import com.evdarex.sliao.manager.MoLiaoMedalGottenManager;
import com.evdarex.sliao.manager.MoLiaoPromptManager;
import com.evdarex.sliao.manager.MoLiaoRechargeManager;
import com.evdarex.sliao.manager.MoLiaoServerManager;
import com.evdarex.sliao.manager.NotEnoughMoneyManager;
import com.evdarex.sliao.manager.NotificationManager;
import com.evdarex.sliao.manager.RecommendVideoCallManager;
import com.evdarex.sliao.manager.TrackingIOManager;
import com.evdarex.sliao.manager.UpgradeDialogManager;
import com.evdarex.sliao.manager.VoiceTaskManager;
import com.evdarex.sliao.manager.announce.system.SystemAnnouncementManager;
import com.evdarex.sliao.manager.message.top.MessageTopManager;
import com.evdarex.sliao.manager.world.WorldChatManager;
import com.evdarex.sliao.sdk.IMSDKTUIKit;
import com.evdarex.sliao.sdk.VoiceModule;
import com.evdarex.sliao.sdk.VoiceSDKAgora;
import com.evdarex.sliao.services.ConfigProviderImpl;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.util.ActivityRecorder;
import com.evdarex.sliao.util.ApplicationRecorder;
import com.evdarex.sliao.util.TUIKitSendMessageInterceptor;
import com.evdarex.sliao.util.onekeylogin.OneKeyLoginHelper;
import com.evdarex.third.Config;
import com.evdarex.third.Third;
import com.evdarex.uikit.UIKit;
import com.evdarex.uikit.util.CrashCollectHandler;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.MethodCostCollector;
import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.RecordConfig;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VoiceSocialApplication extends Application {
    /**
     * Resolves to "VoiceSocialApplication" and is used as the log tag for every log call here.
     */
    private static final String TAG = VoiceSocialApplication.class.getSimpleName();

    @Override
    public void onCreate() {
        // If the crash file is missing, lastModified returns 0, so the difference is the full
        // epoch time and setup goes ahead. A crash written 3000 ms ago gives 3000 <= 4000, so
        // every step below is skipped for this launch.
        super.onCreate();
        // Skip initialization if a crash was recorded within the last few seconds
        if (System.currentTimeMillis() - new File(PathUtil.getCrashFilePath()).lastModified() <= 4000) {
            return;
        }

        // Secondary processes get only super.onCreate, so nothing below exists in them.
        if (ProcessUtils.isMainProcess()) {
            Thread.setDefaultUncaughtExceptionHandler(CrashCollectHandler.getInstance());

            // Without this handler, RxJava 2 sends errors that have no subscriber left to the
            // thread's uncaught exception handler, which would crash the app.
            RxJavaPlugins.setErrorHandler(throwable -> {
                if (throwable instanceof UndeliverableException) {
                    Throwable cause = throwable.getCause();
                    // Logs only the wrapped cause, because UndeliverableException itself just
                    // marks that delivery failed.
                    CentralHub.getService(ILogger.class).e(TAG, "Undeliverable exception received", cause);
                } else {
                    // All other Rx errors go to debugThrow instead of being dropped silently.
                    CommonUtil.debugThrow(throwable);
                }
            });

            CentralHub.registerService(IConfigProvider.class, ConfigProviderImpl.getInstance());
            CentralHub.registerService(IRouter.class, RouterImpl.getInstance());

            MMKV.initialize(this);

            File cacheDir = new File(getCacheDir(), "http");
            try {
                // The cache limit is 1024 * 1024 * 128 = 134,217,728 bytes (128 MiB), stored under
                // the cache directory's "http" folder.
                HttpResponseCache.install(cacheDir, 1024 * 1024 * 128);
            } catch (IOException e) {
                // A failed install is only logged, and the app runs without an HTTP response
                // cache.
                Log.w(TAG, "HttpResponseCache.install exception!", e);
            }

            SVGAParser.Companion.shareParser().init(this);

            UIKit.getInstance().init(this);

            VoiceSDKAgora voiceSDKAgora = VoiceSDKAgora.getInstance();
            // The Agora engine is set up with the app id from local config before it is passed to
            // DataCenter below.
            voiceSDKAgora.init(CentralHub.getService(IConfigProvider.class).getLocalConfig().getAgora().getAppId());
            // DataCenter receives a single-element module list, the Agora voice SDK, the IM SDK
            // wrapper, and null as its last argument.
            DataCenter.getInstance().init(
                    Collections.singletonList(VoiceModule.getInstance()),
                    voiceSDKAgora,
                    IMSDKTUIKit.getInstance(),
                    null
            );
            DataCenter.getInstance().addIndex(new EventBusIndex());

            Push.getInstance().init();

            Common.getInstance().init();

            //初始化录音
            RecordManager.getInstance().init(Utils.getApp(), BuildConfig.DEBUG);

            RecordManager.getInstance().changeFormat(RecordConfig.RecordFormat.MP3);

            // Reads the recorder config, sets a 44100 Hz sample rate on it, and writes it back
            // with changeRecordConfig. This comes after the switch to MP3.
            RecordConfig recordConfig = RecordManager.getInstance().getRecordConfig();
            //设置采样率
            recordConfig.setSampleRate(44100);
            RecordManager.getInstance().changeRecordConfig(recordConfig);
            //设置录音文件的保存目录
            RecordManager.getInstance().changeRecordDir(PathUtil.getRecordPath());

            // Called only to create the singleton, and the returned instance is discarded.
            AnalyticsUtil.getInstance();
            // TrackingIO is turned on only when the local config enables it, and otherwise stays
            // off.
            if (CentralHub.getService(IConfigProvider.class).getLocalConfig().getTrackingIO().isEnable()) {
                TrackingIOManager.getInstance().enable();
            }

            // These calls only make each manager's singleton exist at startup, and their return
            // values are discarded.
            SystemAnnouncementManager.getInstance();
            WorldChatManager.getInstance();
            MessageTopManager.getInstance();
            NotificationManager.getInstance();
            NotEnoughMoneyManager.getInstance();
            CertifyDialogManager.getInstance();
            UpgradeDialogManager.getInstance();
            MoLiaoAutoGreetStopManager.getInstance();
            ForegroundServiceManager.getInstance();
            LocalNotificationManager.getInstance();
            IMErrorEventManager.getInstance();
            VoiceActivator.getInstance();
            LoginManager.getInstance();

            // Each of these singletons must implement ActivityLifecycleCallbacks. The platform
            // calls them in the order they are registered here.
            registerActivityLifecycleCallbacks(MoLiaoServerManager.getInstance());
            registerActivityLifecycleCallbacks(RecommendVideoCallManager.getInstance());
            registerActivityLifecycleCallbacks(VoiceTaskManager.getInstance());
            registerActivityLifecycleCallbacks(MoLiaoRechargeManager.getInstance());
            registerActivityLifecycleCallbacks(LevelChangedManager.getInstance());
            registerActivityLifecycleCallbacks(InvitationRewardManager.getInstance());
            registerActivityLifecycleCallbacks(MoLiaoMedalGottenManager.getInstance());
            registerActivityLifecycleCallbacks(LaunchDialogManager.getInstance());
            registerActivityLifecycleCallbacks(ActivityRecorder.getInstance());
            registerActivityLifecycleCallbacks(IntimacyLevelUpManager.getInstance());
            registerActivityLifecycleCallbacks(MoLiaoPromptManager.getInstance());
            AppUtils.registerAppStatusChangedListener(ApplicationRecorder.getInstance());

            ImageUtil.getInstance().setDefaultAvatarResId(R.mipmap.app_tx_moren);

            // Third-party SDKs wait for privacy consent. Without consent, the app listens on the
            // CommonRepository bus so that onPrivacyAgreed can start them later.
            if (CommonRepository.getInstance().isPrivacyAgreed()) {
                initThirdAfterPrivacyAgreed();
            } else {
                CommonRepository.getInstance().getEventBus().register(this);
            }
            // Registered whether or not consent has been given, so the login and logout handlers
            // below receive events from this bus.
            VerifyRepository.getInstance().getEventBus().register(this);
        }
    }

    /**
     * Starts Umeng, one-key login, the social login SDKs and TUIKit in that order, using values
     * from the local config. Each block is timed as its own start/end pair on the shared
     * MethodCostCollector. The pairs must not overlap, or the logged costs will be mixed up.
     */
    private void initThirdAfterPrivacyAgreed() {
        LocalConfigBean localConfigBean = CentralHub.getService(IConfigProvider.class).getLocalConfig();

        MethodCostCollector.getInstance().start();
        String channel = localConfigBean.getChannelCode();
        // Only an all-digit channel gets the prefix: "1024" becomes "UM1024", while "abc1" stays
        // as it is.
        if (channel.matches("[0-9]+")) {
            channel = "UM" + channel;
        }
        UMConfigure.init(
                this,
                localConfigBean.getUmeng().getAppkey(),
                channel,
                UMConfigure.DEVICE_TYPE_PHONE,
                null
        );
        CentralHub.getService(ILogger.class).v(TAG, "Umeng initialized cost: " + MethodCostCollector.getInstance().end());

        MethodCostCollector.getInstance().start();
        OneKeyLoginHelper.getInstance().init(localConfigBean.getPhoneAuth().getAppSecret());
        CentralHub.getService(ILogger.class).v(TAG, "OneKeyLogin initialized cost: " + MethodCostCollector.getInstance().end());

        MethodCostCollector.getInstance().start();
        // The WeChat id and secret and the QQ id are copied into a new Config before Third.init,
        // so they must be set before that call.
        Config config = new Config();
        config.setWeChatAppId(localConfigBean.getWeChat().getAppId());
        config.setWeChatAppSecret(localConfigBean.getWeChat().getAppSecret());
        config.setQqAppId(localConfigBean.getQq().getAppId());
        Third.getInstance().init(config);
        CentralHub.getService(ILogger.class).v(TAG, "Third initialized cost: " + MethodCostCollector.getInstance().end());

        MethodCostCollector.getInstance().start();
        // Replaces the SDK, custom-face and general configs with default-constructed instances
        // before TUIKit.init uses them.
        TUIKitConfigs configs = TUIKit.getConfigs();
        configs.setSdkConfig(new V2TIMSDKConfig());
        configs.setCustomFaceConfig(new CustomFaceConfig());
        configs.setGeneralConfig(new GeneralConfig());
        // ------------uikit init------------//
        TUIKit.init(Utils.getApp(), localConfigBean.getTimsdk().getAppId(), configs, IMSDKTUIKit.getInstance());
        // ------------uikit sendmsg proxy------------//
        TUIKit.setSendMessageInterceptor(TUIKitSendMessageInterceptor.getInstance());
        // The interceptor is set after TUIKit.init, so messages from then on go through
        // TUIKitSendMessageInterceptor.
        CentralHub.getService(ILogger.class).v(TAG, "TUIKIT initialized cost: " + MethodCostCollector.getInstance().end());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrivacyAgreed(PrivacyAgreedEvent event) {
        // Runs the same third-party setup that onCreate runs directly when consent was already
        // given.
        initThirdAfterPrivacyAgreed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        // Uses the locally stored profile. If it is null, neither the crash report nor Umeng gets
        // a user id.
        SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
        if (selfInfo != null) {
            // The numeric user id is turned into a string for both the crash reporter and Umeng's
            // profile sign-in.
            CentralHub.getService(ICrashReport.class).setUserId(String.valueOf(selfInfo.getUserId()));
            MobclickAgent.onProfileSignIn(String.valueOf(selfInfo.getUserId()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        // Umeng is signed off for every code, including unknown ones, before the switch runs.
        MobclickAgent.onProfileSignOff();
        switch (event.getCode()) {
            case 1:
            case 2: {
                // Codes 1 and 2 show the app_login_tip_outdated toast, and codes 0 and 3 end the
                // session with no message.
                CentralHub.getService(IToast.class).toastInfo(getString(R.string.app_login_tip_outdated));
                break;
            }
            case 0:
            case 3: {
                break;
            }
            default: {
                // An unknown code is reported through debugThrow with its value attached.
                CommonUtil.debugThrow("unknown code: " + event.getCode());
                break;
            }
        }
    }
}
