/*
 * Sets up device push through the XG SDK and links it to the Tencent IM SDK's offline push.
 * Nothing starts until privacy consent: init runs setup at once or waits for PrivacyAgreedEvent.
 * Setup registers asynchronously; on success it stores the vendor token and the IM business id for
 * the vendor type, then hands both to IM and binds the local user id as the push account. Login
 * repeats those two steps, logout clears the account, and app foreground and background changes
 * are forwarded to IM's offline push manager. All shared fields are written on the main thread.
 */
package com.evdarex.push;

import android.app.Activity;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.Utils;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMOfflinePushConfig;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILogger;
import com.evdarex.centralhub.services.config.IConfigProvider;
import com.evdarex.centralhub.services.config.beans.LocalConfigBean;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.PrivacyAgreedEvent;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VerifyRepository;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 推送
 */
public class Push {
    private static Push sInstance;
    /**
     * Set only by a successful registration; account binding and clearing are skipped while it is
     * false.
     */
    private boolean isRegisterPushSuccess;
    private static final String TAG = Push.class.getSimpleName();
    /**
     * A value of -1 means the vendor type had no matching business id, which keeps updateTimPush
     * from sending anything.
     */
    private int timPushBusinessId = -1;
    private String otherPushToken;

    private Push() {}

    public static Push getInstance() {
        if (sInstance == null) {
            sInstance = new Push();
        }
        return sInstance;
    }

    /**
     * 初始化
     */
    public void init() {
        // If consent is missing, this object subscribes to the common bus and onPrivacyAgreed runs
        // setup later.
        if (CommonRepository.getInstance().isPrivacyAgreed()) {
            initThirdAfterPrivacyAgreed();
        } else {
            CommonRepository.getInstance().getEventBus().register(this);
        }
    }

    /**
     * 判断当前设备是否已经完成第三方推送接入，目前有oppo、vivo和一加
     */
    public boolean isPushAccessed() {
        // Reads only the ROM vendor, not whether registration succeeded.
        return RomUtils.isOppo() || RomUtils.isVivo() || RomUtils.isOneplus();
    }

    private void initThirdAfterPrivacyAgreed() {
        XGPushConfig.enableDebug(Utils.getApp(), false);

        //配置OPPO推送
        LocalConfigBean localConfig = CentralHub.getService(IConfigProvider.class).getLocalConfig();
        XGPushConfig.setOppoPushAppId(Utils.getApp(), localConfig.getOppoPush().getAppKey());
        XGPushConfig.setOppoPushAppKey(Utils.getApp(), localConfig.getOppoPush().getAppSecret());
        XGPushConfig.enableOtherPush(Utils.getApp(), true);

        // The callback-based registerPush becomes a Single so its result is handled on the main
        // thread; a failure is only logged and leaves isRegisterPushSuccess false.
        Single.create(emitter -> {
            XGPushManager.registerPush(Utils.getApp(), new XGIOperateCallback() {
                @Override
                public void onSuccess(Object data, int flag) {
                    emitter.onSuccess(true);
                }

                @Override
                public void onFail(Object data, int errCode, String msg) {
                    emitter.onError(new Exception("注册失败，错误码："+errCode+",错误信息："+msg));
                }
            });
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(result -> {
            this.isRegisterPushSuccess = true;
            this.otherPushToken = XGPushConfig.getOtherPushToken(Utils.getApp());
            String otherPushType = XGPushConfig.getOtherPushType(Utils.getApp());
            // Maps the vendor channel name to its IM business id; a null or unlisted type leaves
            // the id at -1.
            if (otherPushType != null) {
                switch (otherPushType) {
                    case "huawei":
                        timPushBusinessId = localConfig.getTimsdk().getHwBusinessId();
                        break;
                    case "xiaomi":
                        timPushBusinessId = localConfig.getTimsdk().getXiaomiBusinessId();
                        break;
                    case "fcm":
                        timPushBusinessId = localConfig.getTimsdk().getFcmBusinessId();
                        break;
                    case "oppo":
                        timPushBusinessId = localConfig.getTimsdk().getOppoBusinessId();
                        break;
                    case "vivo":
                        timPushBusinessId = localConfig.getTimsdk().getVivoBusinessId();
                        break;
                    case "honor":
                        timPushBusinessId = localConfig.getTimsdk().getHonorBusinessId();
                        break;
                    case "meizu":
                        timPushBusinessId = localConfig.getTimsdk().getMeizuBusinessId();
                        break;
                    default:
                        break;
                }
            }
            // Both calls depend on login state, so either may do nothing here and run again from
            // onLogin.
            updateTimPush();

            upsertXGPushAccounts();
        }, e -> {
            CentralHub.getService(ILogger.class).e(TAG, "XGPushManager.registerPush failed", e);
        });

        // Resets the badge for an app already in the foreground at setup; the listener below
        // handles later switches.
        if (AppUtils.isAppForeground()) {
            XGPushConfig.resetBadgeNum(Utils.getApp());
        }
        AppUtils.registerAppStatusChangedListener(new Utils.OnAppStatusChangedListener() {
            @Override
            public void onForeground(Activity activity) {
                XGPushConfig.resetBadgeNum(Utils.getApp());
                // Besides clearing the badge, foreground and background changes are reported to
                // IM's offline push manager, and errors are only logged.
                V2TIMManager.getOfflinePushManager().doForeground(new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        // Ignored
                    }

                    @Override
                    public void onError(int code, String desc) {
                        CentralHub.getService(ILogger.class).e(TAG, "doForeground失败，错误码：" + code + ",错误信息：" + desc);
                    }
                });
            }

            @Override
            public void onBackground(Activity activity) {
                V2TIMManager.getOfflinePushManager().doBackground(0, new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        // Ignored
                    }

                    @Override
                    public void onError(int code, String desc) {
                        CentralHub.getService(ILogger.class).e(TAG, "doBackground失败，错误码：" + code + ",错误信息：" + desc);
                    }
                });
            }
        });

        // Registers with the verify repository's bus after setup so the login and logout handlers
        // below can receive events from it.
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    private void upsertXGPushAccounts() {
        if (!isRegisterPushSuccess) {
            return;
        }
        // Needs a locally cached user; without one there is no account to bind, and onLogin
        // retries.
        TUser selfUserInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (selfUserInfo == null) {
            return;
        }
        final long uid = selfUserInfo.getUserId();
        // Binds the user id, as a string, as the only account in the list passed.
        XGPushManager.upsertAccounts(Utils.getApp(), Collections.singletonList(new XGPushManager.AccountInfo(0, String.valueOf(uid))), new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                CentralHub.getService(ILogger.class).d(TAG, "upsertAccounts成功，account为：" + uid);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                CentralHub.getService(ILogger.class).e(TAG, "upsertAccounts失败，错误码：" + errCode + ",错误信息：" + msg);
            }
        });
    }

    private void updateTimPush() {
        // All three must hold: a vendor token, a known business id and a logged-in IM session;
        // otherwise nothing is sent, and onLogin or a later registration tries again.
        if (TextUtils.isEmpty(otherPushToken) || timPushBusinessId == -1 || V2TIMManager.getInstance().getLoginStatus() != V2TIMManager.V2TIM_STATUS_LOGINED) {
            return;
        }
        V2TIMManager.getOfflinePushManager().setOfflinePushConfig(new V2TIMOfflinePushConfig(timPushBusinessId, otherPushToken), new V2TIMCallback() {
            @Override
            public void onSuccess() {
                CentralHub.getService(ILogger.class).v(TAG, "V2TIMManager setOfflinePushConfig success.");
            }
            @Override
            public void onError(int code, String desc) {
                CentralHub.getService(ILogger.class).e(TAG, "setOfflinePushConfig失败，错误码：" + code + ",错误信息：" + desc);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrivacyAgreed(PrivacyAgreedEvent event) {
        // Runs the full setup when consent arrives after init.
        initThirdAfterPrivacyAgreed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        // Account binding is attempted before the IM push config, and each checks its own
        // preconditions.
        upsertXGPushAccounts();
        updateTimPush();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        // Without a successful registration there is no account to clear.
        if (isRegisterPushSuccess) {
            XGPushManager.clearAccounts(Utils.getApp(), new XGIOperateCallback() {
                @Override
                public void onSuccess(Object data, int flag) {
                    // Ignored
                }

                @Override
                public void onFail(Object data, int errCode, String msg) {
                    CentralHub.getService(ILogger.class).e(TAG, "clearAccounts失败，错误码：" + errCode + ",错误信息：" + msg);
                }
            });
        }
    }
}
