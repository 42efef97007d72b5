/*
 * Runs the user session. Each login or register call stores the server token, then prepareModules
 * loads the self profile, opens per-user storage, connects two MQTT clients, runs every module's
 * doLogin and posts LoginEvent. Every logout path runs the reverse through forceLogout. MQTT
 * connect, topic subscribe and teardown all go through one AsyncTaskManager and logouts through a
 * second, and each task returns a completion callback once its Single ends. The singleton listens
 * on the HTTP converter bus, each module's bus and both MQTT clients' buses, re-posts what it
 * hears on its own bus and turns raw MQTT JSON into typed notify objects, with isLogined and the
 * two client fields as the state these paths read and reset.
 */
package com.evdarex.datacenter.repository;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IHttpHeader;
import com.evdarex.core.utils.AsyncTaskManager;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.datacenter.BaseModule;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.DatabaseHelper;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.IMGreetLimitedEvent;
import com.evdarex.datacenter.event.IMUnreadLimitedEvent;
import com.evdarex.datacenter.event.IMVideoCallRefusedLimitedEvent;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.event.ModuleForceLogoutEvent;
import com.evdarex.datacenter.event.NeedCertifyEvent;
import com.evdarex.datacenter.event.NeedRealPersonEvent;
import com.evdarex.datacenter.event.NeedUpgradeEvent;
import com.evdarex.datacenter.event.NotEnoughMoneyEvent;
import com.evdarex.datacenter.event.RegisterEvent;
import com.evdarex.datacenter.event.ReportSecurityTokenEvent;
import com.evdarex.datacenter.event.TokenInvalidEvent;
import com.evdarex.datacenter.http.HttpConverter;
import com.evdarex.datacenter.http.HttpWrapper;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.exceptions.LoginForbiddenException;
import com.evdarex.datacenter.http.modules.base.user.common.beans.MQTTBean;
import com.evdarex.datacenter.http.modules.base.user.registerAndVerify.Api;
import com.evdarex.datacenter.mqtt.MQTTClient;
import com.evdarex.datacenter.notify.ClubBeRemovedNotify;
import com.evdarex.datacenter.notify.ClubCreatedNotify;
import com.evdarex.datacenter.notify.ClubDismissedNotify;
import com.evdarex.datacenter.notify.CycleSystemNoticeChangedNotify;
import com.evdarex.datacenter.notify.EggRewardNotify;
import com.evdarex.datacenter.notify.GameBoxCreatedNotify;
import com.evdarex.datacenter.notify.LuckyGiftPondRewardNotify;
import com.evdarex.datacenter.notify.LuckyGiftRewardNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTPromptNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTReportSecurityTokenNotify;
import com.evdarex.datacenter.notify.RoomGiftSentNotify;
import com.evdarex.datacenter.notify.SystemNoticeNotify;
import com.evdarex.datacenter.notify.TokenInvalidNotify;
import com.evdarex.datacenter.notify.UserCharmLevelChangedNotify;
import com.evdarex.datacenter.notify.UserLevelChangedNotify;
import com.evdarex.datacenter.proxy.SelfInfoProxy;
import com.evdarex.datacenter.proxy.UserInfoProxy;
import com.evdarex.datacenter.proxy.UserSettingInfoProxy;
import com.evdarex.datacenter.utils.MQTTUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class VerifyRepository extends BaseRepository {
    private static final String TAG = VerifyRepository.class.getSimpleName();
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile VerifyRepository sInstance;
    /**
     * Set only after every module login succeeds in prepareModules and cleared in doForceLogout,
     * where it also decides whether a LogoutEvent is posted.
     */
    private boolean isLogined = false;
    /**
     * Holds the last value passed to prepareModules; loginByFirstSetUserInfo reuses it, so the
     * repeated preparation reports the same login type as the attempt before it.
     */
    private int loginType;
    /**
     * The two client fields are set together after both connections succeed, and nulled together
     * on failure or teardown. doLoginUserMQTT refuses to run unless both are null, and
     * doSubscribeUserMQTT refuses unless both are set.
     */
    private MQTTClient mUserMQTTOnline;
    private MQTTClient mUserMQTTOffline;
    /**
     * Shared by the MQTT connect, subscribe and teardown wrappers, so all three hand their work to
     * one manager.
     */
    private final AsyncTaskManager mTaskManagerMQTT = new AsyncTaskManager();
    /**
     * Kept apart from the MQTT manager because a forced logout itself queues an MQTT teardown
     * through mTaskManagerMQTT.
     */
    private final AsyncTaskManager mTaskManagerLogout = new AsyncTaskManager();
    /**
     * Listeners that see every parsed MQTT message before the type switch in onMQTTTNotify.
     */
    private final List<INotifyHandler> mNotifyHandlers = new ArrayList<>();

    private VerifyRepository() {
        // Registering here and on each module bus lets the @Subscribe methods below receive token,
        // certification, limit and force-logout events raised by HTTP conversion or by modules. A
        // null or empty module list leaves only the HTTP bus registered.
        HttpConverter.EVENT_BUS.register(this);
        List<BaseModule> modules = DataCenter.getInstance().getModules();
        if (modules != null && modules.size() > 0) {
            for (BaseModule module : modules) {
                module.getEventBus().register(this);
            }
        }
    }

    /**
     * Double-checked locking: the unlocked check skips synchronisation once the instance exists,
     * and the locked check stops two threads that both saw null from building two instances, each
     * of which would register itself on the buses.
     */
    public static VerifyRepository getInstance() {
        if (sInstance == null) {
            synchronized (VerifyRepository.class) {
                if (sInstance == null) {
                    sInstance = new VerifyRepository();
                }
            }
        }
        return sInstance;
    }

    public boolean isLogined() {
        return isLogined;
    }

    public int getLoginType()
    {
        return loginType;
    }

    /**
     * Re-runs the full login preparation with the stored token under login type 0. Once that
     * succeeds it starts a separate server token check whose result does not delay the returned
     * value. If the server reports the token invalid, onTokenInvalid forces a logout without a
     * server call.
     */
    public Single<Boolean> validToken() {
        return prepareModules(0, false)
                .observeOn(AndroidSchedulers.mainThread())
                .map(b -> {
                    Api.isTokenValid()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    bean -> {
                                        if (!bean.getValid()) {
                                            onTokenInvalid(null);
                                        }
                                    },
                                    e -> Log.e(TAG, "isTokenValid exception", e)
                            );
                    // b is the preparation result, handed on without waiting for the token check
                    // above.
                    return b;
                });
    }

    /**
     * Saves the first profile, optionally binds the invitation code, then repeats login
     * preparation. An empty code skips binding, and a failed bind still yields true, so only the
     * profile save or the preparation can fail the chain.
     */
    public Single<Boolean> loginByFirstSetUserInfo(String nickName,Integer sex,String avatar,String birthday,String city,Long age,String signature,Integer style,String invitationCode) {
        return SelfRepository.getInstance().modifySelfUserInfo(nickName,avatar,sex,signature,city,age,null,style)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(b -> {
                    if (TextUtils.isEmpty(invitationCode)) {
                        return Single.just(true);
                    } else {
                        return com.evdarex.datacenter.http.modules.business.moliao.user.invitation.Api.bind(invitationCode)
                                .map(optional -> true)
                                .onErrorReturnItem(true);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(b -> {
                    // The null check comes first because comparing a null Integer with 0 would
                    // unbox and throw; sex 0 turns the reward flag on, while sex 1 or null turns
                    // it off.
                    MoLiaoRepository.getInstance().setIsShowMessageReward(sex!=null&&sex==0);
                    return prepareModules(loginType,false);
                });
    }

    //1.账号登录
    public Single<Boolean> loginByAccount(String usename, String password) {
        // The token is stored before prepareModules runs, so the profile request made inside it
        // goes out with the new session token already in place.
        return Api.loginByAccount(usename, CommonUtil.encryptPassword(password))
                .observeOn(AndroidSchedulers.mainThread())
                .map(bean -> {
                    SelfInfoProxy.getInstance().setToken(bean.getToken());
                    return true;
                })
                .flatMap(b -> prepareModules(1,false));
    }

    //2.密码手机号登录
    public Single<Boolean> loginByPhone(String phone, String password) {
        return Api.loginByPhone(phone, CommonUtil.encryptPassword(password))
                .observeOn(AndroidSchedulers.mainThread())
                .map(bean -> {
                    SelfInfoProxy.getInstance().setToken(bean.getToken());
                    return true;
                })
                .flatMap(b -> prepareModules(2, false));
    }

    //3.验证码手机号登录
    public Single<Boolean> loginByPhoneCode(String phone, String code) {
        // The device id header is set first, and the login request is only made in the following
        // flatMap, so it goes out after the header. A null register flag from the server counts as
        // an existing account through Boolean.TRUE.equals.
        return CentralHub.getService(IHttpHeader.class).setDeviceIdHeader()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(b -> Api.loginByPhoneCode(phone, code))
                .observeOn(AndroidSchedulers.mainThread())
                .map(bean -> {
                    SelfInfoProxy.getInstance().setToken(bean.getToken());
                    return bean;
                })
                .flatMap(bean -> prepareModules(3, Boolean.TRUE.equals(bean.getRegister())));
    }

    //4.第三方登录
    public Single<Boolean> loginByTripartite(int platform, String openId, String token) {
        // Same order as phone-code login: device id header, then the platform login with null for
        // the two middle arguments, then the token, then preparation under type 4 with the
        // server's register flag.
        return CentralHub.getService(IHttpHeader.class).setDeviceIdHeader()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(b -> Api.loginByTripartite(platform, openId, null, null, token))
                .observeOn(AndroidSchedulers.mainThread())
                .map(bean -> {
                    SelfInfoProxy.getInstance().setToken(bean.getToken());
                    return bean;
                })
                .flatMap(bean -> prepareModules(4, Boolean.TRUE.equals(bean.getRegister())));
    }

    //5.一键登录
    public Single<Boolean> loginByDypns(String verifyToken) {
        // Same order as the other header-first logins, with type 5 and the server's register flag.
        return CentralHub.getService(IHttpHeader.class).setDeviceIdHeader()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(b -> Api.loginByDypns(verifyToken))
                .observeOn(AndroidSchedulers.mainThread())
                .map(bean -> {
                    SelfInfoProxy.getInstance().setToken(bean.getToken());
                    return bean;
                })
                .flatMap(bean -> prepareModules(5, Boolean.TRUE.equals(bean.getRegister())));
    }

    //登出
    public Single<Boolean> logout() {
        // A user-initiated logout tells the server and posts a LogoutEvent with code 0 and no
        // extra data.
        return forceLogout(true, 0, null);
    }

    public Single<Boolean> registerByPhone(String phone,
                                           String code,
                                           String password,
                                           String nickname,
                                           String avatar,
                                           Integer sex,
                                           String invitationCode) {
        // Registration always passes true to prepareModules, so prepareCommon posts a
        // RegisterEvent with the new user id before the gender check runs.
        return CentralHub.getService(IHttpHeader.class).setDeviceIdHeader()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(b -> Api.registerByPhone(phone, code, CommonUtil.encryptPassword(password), nickname, avatar, sex, invitationCode))
                .observeOn(AndroidSchedulers.mainThread())
                .map(bean -> {
                    SelfInfoProxy.getInstance().setToken(bean.getToken());
                    return true;
                })
                .flatMap(b -> prepareModules(6, true));
    }

    public Single<Boolean> registerByAccount(String username,
                                             String password,
                                             String nickname,
                                             String avatar,
                                             Integer sex,
                                             String invitationCode) {
        // Follows registerByPhone but without a verification code, and prepares under login type
        // 7.
        return CentralHub.getService(IHttpHeader.class).setDeviceIdHeader()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(b -> Api.registerByAccount(username, CommonUtil.encryptPassword(password), nickname, avatar, sex, invitationCode))
                .observeOn(AndroidSchedulers.mainThread())
                .map(bean -> {
                    SelfInfoProxy.getInstance().setToken(bean.getToken());
                    return true;
                })
                .flatMap(b -> prepareModules(7, true));
    }

    /**
     * Null before the first successful connect and again after logout or a failed connect.
     */
    public MQTTClient getUserMQTTOnline() {
        return mUserMQTTOnline;
    }

    public MQTTClient getUserMQTTOffline() {
        return mUserMQTTOffline;
    }

    /**
     * Handlers are kept in order of addition and may be added twice; removal drops only the first
     * matching entry.
     */
    public void addNotifyHandler(INotifyHandler handler) {
        mNotifyHandlers.add(handler);
    }

    public void removeNotifyHandler(INotifyHandler handler) {
        mNotifyHandlers.remove(handler);
    }

    /**
     * Common preparation runs first, then every module's doLogin is combined with zipWith, so all
     * of them must succeed. For modules A, B and C the chain is A.zipWith(B).zipWith(C). Only
     * after that is isLogined set and LoginEvent posted. Topic subscription starts after success
     * without holding up the caller.
     */
    private Single<Boolean> prepareModules(int loginType,boolean register) {
        // Stored before any async work, so the field changes even when preparation later fails.
        this.loginType=loginType;
        return prepareCommon(register)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(b -> {
                    List<BaseModule> modules = DataCenter.getInstance().getModules();
                    // With no modules, preparation succeeds on the common step alone.
                    if (modules == null || modules.size() == 0) {
                        return Single.just(true);
                    } else {
                        Single<Boolean> result = null;
                        for (BaseModule module : modules) {
                            if (result == null) {
                                // The first module's Single seeds the chain; zipWith subscribes to
                                // both sides, so module logins are not chained one after another.
                                result = module.doLogin();
                            } else {
                                result = result.zipWith(module.doLogin(), (b1, b2) -> true);
                            }
                        }
                        return result;
                    }
                })
                .map(b -> {
                    isLogined = true;
                    getEventBus().post(new LoginEvent(loginType));
                    return b;
                })
                .doAfterSuccess(b -> {
                    subscribeUserMQTT()
                            .subscribe(
                                    Functions.emptyConsumer(),
                                    e -> Log.e(TAG, "loginUserMQTT exception", e)
                            );
                })
                .onErrorResumeNext(e -> {
                    // Code -100 comes from prepareCommon when the gender is unset. It is passed on
                    // untouched and the session is kept. Any other error forces a logout with code
                    // 3, carrying the forbidden-login data when the error has it, and the original
                    // error is re-emitted afterwards.
                    if (e instanceof ApiException && ((ApiException) e).getCode() == -100) {//需要设置性别
                        return Single.error(e);
                    } else {
                        return forceLogout(
                                true,
                                3,
                                e instanceof LoginForbiddenException ? ((LoginForbiddenException) e).getData() : null
                        )
                                .onErrorResumeNext(e2 -> {
                                    // The logout error is only logged, so the caller sees the
                                    // login error e whether or not the logout worked.
                                    Log.e(TAG, "forceLogout exception", e2);
                                    return Single.error(e);
                                })
                                .flatMap(b -> Single.error(e));
                    }
                });
    }

    private Single<Boolean> prepareCommon(boolean register) {
        // Fetches the self profile and checks gender. It opens the settings proxy and the per-user
        // database, saves the profile and starts the MQTT connect. It then zips five server
        // fetches, all of which must succeed and whose values are thrown away.
        return com.evdarex.datacenter.http.modules.base.user.mine.Api.userInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(bean -> {
                    // The RegisterEvent goes out before the gender check, so a new account is
                    // announced even when preparation then stops with -100.
                    if (register) {
                        getEventBus().post(new RegisterEvent(bean.getUserId()));
                    }
                    if (bean.getGender() == 2) {//2未设置
                        throw new ApiException(-100, Utils.getApp().getString(R.string.datacenter_need_set_sex));
                    }

                    // Per-user storage is keyed by the user id, the database by its decimal
                    // string; user 42 opens "42".
                    UserSettingInfoProxy.getInstance().open(bean.getUserId());
                    return DatabaseHelper
                            .getInstance()
                            .openAsync(String.valueOf(bean.getUserId()))
                            .observeOn(AndroidSchedulers.mainThread())
                            .flatMap(b -> SelfRepository.getInstance().saveSelfInfo(bean))
                            .observeOn(AndroidSchedulers.mainThread())
                            .map(selfInfo -> {
                                // The MQTT connection is started here but not awaited. Preparation
                                // moves on to the five fetches while it connects, and a connect
                                // failure is only logged.
                                loginUserMQTT()
                                        .subscribe(
                                                Functions.emptyConsumer(),
                                                e -> Log.e(TAG, "loginUserMQTT exception", e)
                                        );
                                return selfInfo;
                            })
                            .flatMap(selfInfo -> Single
                                    .zip(
                                            UserRepository.getInstance().getUserExtendInfosNullableFromServer(Collections.singletonList(Long.valueOf(bean.getUserId()))),
                                            SelfRepository.getInstance().getSelfFamilyIdFromServer(),
                                            SelfRepository.getInstance().getSelfCoinNum(1),
                                            SelfRepository.getInstance().getSelfFirstRechargeDiscountDeadlineFromServer(),
                                            SelfRepository.getInstance().getSelfVipInfoFromServer(),
                                            (a1, a2, a3, a4, a5) -> true
                                    )
                            );
                });
    }

    /**
     * Hands doLoginUserMQTT to mTaskManagerMQTT and runs the manager's callback in doFinally, so
     * the manager is told the connect ended whether it succeeded, failed or was disposed.
     */
    private Single<Boolean> loginUserMQTT() {
        return Single
                .<Boolean>create(emitter -> mTaskManagerMQTT.addTask(cb -> {
                    doLoginUserMQTT()
                            .observeOn(AndroidSchedulers.mainThread())
                            .doFinally(cb::run)
                            .subscribe(
                                    emitter::onSuccess,
                                    emitter::onError
                            );
                }))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns an error unless both client fields are null, so a second login cannot build another
     * pair while one is stored.
     */
    private Single<Boolean> doLoginUserMQTT() {
        if (mUserMQTTOnline == null && mUserMQTTOffline == null) {
            return Single
                    .zip(
                            com.evdarex.datacenter.http.modules.base.user.common.Api.getMQTT(true),
                            com.evdarex.datacenter.http.modules.base.user.common.Api.getMQTT(false),
                            (a1, a2) -> new Object[]{a1, a2}
                    )
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .flatMap(objs -> {
                        // zip keeps argument order, so index 0 is the getMQTT(true) config used
                        // for the online client and index 1 is the getMQTT(false) config for the
                        // offline one.
                        MQTTBean mqttOnLine = (MQTTBean) objs[0];
                        MQTTBean mqttOffLine = (MQTTBean) objs[1];
                        MQTTClient userOnlineMQTT = new MQTTClient();
                        // Registering before connecting lets onMQTTTNotify receive each client's
                        // messages as soon as that client is connected.
                        userOnlineMQTT.getEventBus().register(this);
                        MQTTClient userOfflineMQTT = new MQTTClient();
                        userOfflineMQTT.getEventBus().register(this);
                        return Single
                                .zip(
                                        connectUserMQTT(userOnlineMQTT, mqttOnLine, "R", true),
                                        connectUserMQTT(userOfflineMQTT, mqttOffLine, "R", false),
                                        (a1, a2) -> true
                                )
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .map(b -> {
                                    // Fields are written only after both connections succeed, so
                                    // the subscribe step never sees a half-built pair.
                                    mUserMQTTOnline = userOnlineMQTT;
                                    mUserMQTTOffline = userOfflineMQTT;
                                    return b;
                                })
                                .doOnError(e -> {
                                    // If either connect fails, both new clients are unregistered
                                    // and destroyed, including one that may already have
                                    // connected.
                                    mUserMQTTOnline = null;
                                    mUserMQTTOffline = null;
                                    userOnlineMQTT.getEventBus().unregister(this);
                                    userOnlineMQTT.destroy();
                                    userOfflineMQTT.getEventBus().unregister(this);
                                    userOfflineMQTT.destroy();
                                });
                    });
        } else {
            // This is also the result when only one of the two clients exists.
            return Single.error(new Exception("User MQTT already exist."));
        }
    }

    /**
     * Bridges the callback-style connect into a Single. The fourth argument joins tag and token
     * with a bar, so tag R and token abc give R|abc. The raw token and expiry time are passed
     * separately.
     */
    private Single<Boolean> connectUserMQTT(MQTTClient mqtt, MQTTBean MQTTBean, String tag, boolean type) {
        return Single
                .<Boolean>create(emitter -> mqtt.connect(
                        MQTTBean.getServerUrl(),
                        MQTTBean.getClientId(),
                        MQTTBean.getUsername(),
                        tag + "|" + MQTTBean.getToken(),
                        type,
                        MQTTBean.getToken(),
                        MQTTBean.getExpireTime(),
                        new MQTTClient.IConnectCallback() {
                            @Override
                            public void onSuccess() {
                                emitter.onSuccess(true);
                            }

                            @Override
                            public void onFailure(Throwable tr) {
                                emitter.onError(tr);
                            }
                        }
                ))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Queued through the same manager as the connect task started in prepareCommon. The subscribe
     * succeeds only if that task has already stored both clients.
     */
    private Single<Boolean> subscribeUserMQTT() {
        return Single
                .<Boolean>create(emitter -> mTaskManagerMQTT.addTask(cb -> {
                    doSubscribeUserMQTT()
                            .observeOn(AndroidSchedulers.mainThread())
                            .doFinally(cb::run)
                            .subscribe(
                                    emitter::onSuccess,
                                    emitter::onError
                            );
                }))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    private Single<Boolean> doSubscribeUserMQTT() {
        // Fails when either client is missing; prepareModules only logs this error.
        if (mUserMQTTOnline == null || mUserMQTTOffline == null) {
            return Single.error(new Exception("User MQTT not exist."));
        } else {
            return Single.zip(
                    MQTTUtil.getSystemTopic(),
                    MQTTUtil.getUserOnlineTopic(),
                    MQTTUtil.getUserTopic(),
                    (a1, a2, a3) -> new Object[]{a1, a2, a3}
            )
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .map(obj -> {
                        MQTTClient.TopicInfo systemTopic = (MQTTClient.TopicInfo) obj[0];
                        MQTTClient.TopicInfo userOnlineTopic = (MQTTClient.TopicInfo) obj[1];
                        MQTTClient.TopicInfo userTopic = (MQTTClient.TopicInfo) obj[2];
                        // The online client takes the system and user-online topics, and the
                        // offline client takes the per-user topic; no subscribe callbacks are
                        // passed.
                        mUserMQTTOnline.subscribe(systemTopic, null);
                        mUserMQTTOnline.subscribe(userOnlineTopic, null);
                        mUserMQTTOffline.subscribe(userTopic, null);
                        return true;
                    });
        }
    }

    /**
     * Queued through the same MQTT manager as connect and subscribe, with the callback run in
     * doFinally.
     */
    private Single<Boolean> logoutUserMQTT() {
        return Single
                .<Boolean>create(emitter -> mTaskManagerMQTT.addTask(cb -> {
                    doLogoutUserMQTT()
                            .observeOn(AndroidSchedulers.mainThread())
                            .doFinally(cb::run)
                            .subscribe(
                                    emitter::onSuccess,
                                    emitter::onError
                            );
                }))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    private Single<Boolean> doLogoutUserMQTT() {
        return Single
                .<Boolean>create(emitter -> {
                    // With no clients, teardown succeeds at once, which lets logout run when no
                    // MQTT session exists. Otherwise each client is unregistered before it is
                    // destroyed and its field cleared.
                    if (mUserMQTTOnline == null && mUserMQTTOffline == null) {
                        emitter.onSuccess(true);
                    } else {
                        mUserMQTTOnline.getEventBus().unregister(this);
                        mUserMQTTOnline.destroy();
                        mUserMQTTOnline = null;
                        mUserMQTTOffline.getEventBus().unregister(this);
                        mUserMQTTOffline.destroy();
                        mUserMQTTOffline = null;
                        emitter.onSuccess(true);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Every logout path, whether user, module, token or failed login, goes through
     * mTaskManagerLogout here. code and data end up in the LogoutEvent.
     */
    private Single<Boolean> forceLogout(boolean callServer, int code, Object data) {
        return Single
                .<Boolean>create(emitter -> mTaskManagerLogout.addTask(cb -> {
                    doForceLogout(callServer, code, data)
                            .observeOn(AndroidSchedulers.mainThread())
                            .doFinally(cb::run)
                            .subscribe(
                                    emitter::onSuccess,
                                    emitter::onError
                            );
                }))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    private Single<Boolean> doForceLogout(boolean callServer, int code, Object data) {
        // MQTT teardown and each module's doLogout are zipped, so all must succeed before storage
        // is closed. An error from any of them skips the remaining steps and reaches the caller.
        Single<Boolean> result = logoutUserMQTT();
        List<BaseModule> modules = DataCenter.getInstance().getModules();
        if (modules != null && modules.size() > 0) {
            for (BaseModule module : modules) {
                result = result.zipWith(module.doLogout(), (b1, b2) -> true);
            }
        }
        return result
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(b -> {
                    // Storage is closed only after MQTT and the modules have logged out.
                    UserSettingInfoProxy.getInstance().close();
                    return DatabaseHelper.getInstance().closeAsync();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(b -> {
                    // The server is told only when callServer is true, and its failure is turned
                    // into true so the local logout still completes. Token-invalid paths pass
                    // false.
                    if (callServer) {
                        return Api.logout()
                                .map(optional -> true)
                                .onErrorReturn(e -> true);
                    } else {
                        return Single.just(b);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(b -> {
                    // Pending HTTP calls are cancelled and self info cleared on every run. The
                    // LogoutEvent is posted only on the first run after a login, so repeated
                    // forced logouts announce once.
                    HttpWrapper.cancelAll();
                    SelfInfoProxy.getInstance().clear();
                    if (isLogined) {
                        isLogined = false;
                        getEventBus().post(new LogoutEvent(code, data));
                    }
                    return true;
                });
    }

    /**
     * Also called directly from validToken with a null event; the event is never read. Logs out
     * locally with code 1 and does not call the server.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTokenInvalid(TokenInvalidEvent event) {
        forceLogout(false, 1, null)
                .subscribe(
                        Functions.emptyConsumer(),
                        e -> Log.e(TAG, "forceLogout exception", e)
                );
    }

    /**
     * Re-posts the event unchanged from the HTTP or module bus onto this repository's bus; the
     * handlers below it, down to onReportSecurityTokenEvent, do the same for their own events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedCertify(NeedCertifyEvent event) {
        getEventBus().post(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedRealPerson(NeedRealPersonEvent event) {
        getEventBus().post(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedUpgrade(NeedUpgradeEvent event) {
        getEventBus().post(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotEnoughMoney(NotEnoughMoneyEvent event) {
        getEventBus().post(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIMUnreadLimited(IMUnreadLimitedEvent event) {
        getEventBus().post(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIMGreetLimited(IMGreetLimitedEvent event) {
        getEventBus().post(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIMVideoCallRefusedLimited(IMVideoCallRefusedLimitedEvent event) {
        getEventBus().post(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReportSecurityTokenEvent(ReportSecurityTokenEvent event) {
        getEventBus().post(event);
    }

    /**
     * A module asks for logout; its code goes into the LogoutEvent and the server is told.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModuleForceLogout(ModuleForceLogoutEvent event) {
        forceLogout(true, event.getCode(), null)
                .subscribe(
                        Functions.emptyConsumer(),
                        e -> Log.e(TAG, "forceLogout exception", e)
                );
    }

    /**
     * MAIN_ORDERED queues delivery on the main thread, so messages are handled one at a time in
     * posting order rather than inline in the poster's call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onMQTTTNotify(MQTTEvent event) {
        int type;
        // A message that is not JSON or lacks an integer type is logged and dropped before any
        // handler sees it.
        try {
            JSONObject message = new JSONObject(event.getMessage());
            type = message.getInt("type");
        } catch (JSONException e) {
            Log.e(TAG, "onMQTTTNotify exception", e);
            return;
        }

        // The list is copied, so a handler may add or remove handlers during the loop. Every
        // handler sees every parsed type, including types the switch below ignores.
        for (INotifyHandler handler : new ArrayList<>(mNotifyHandlers)) {
            handler.handleNotify(type, event);
        }

        switch (type) {
            case 0://Token无效
                TokenInvalidNotify tokenInvalidNotify = new Gson().fromJson(event.getMessage(), TokenInvalidNotify.class);
                // The device is logged out only if its local token is among the reported tokens:
                // tokens [a, b] with local token b match, while local token c leaves the session
                // alone. The punish info goes into the LogoutEvent with code 1 and no server call.
                String curToken = SelfRepository.getInstance().getSelfTokenFromLocal();
                boolean isCurrentDeviceReported = false;
                for (String token : tokenInvalidNotify.getData().getTokens()) {
                    if (token.equals(curToken)) {
                        isCurrentDeviceReported = true;
                        break;
                    }
                }
                if (isCurrentDeviceReported) {
                    forceLogout(
                            false,
                            1,
                            tokenInvalidNotify.getData().getPunishInfo()
                    )
                            .subscribe(
                                    Functions.emptyConsumer(),
                                    e -> Log.e(TAG, "forceLogout exception", e)
                            );
                }
                break;
            case 1005://被移出家族
                // Most types are parsed with Gson into their own notify class and posted as they
                // are. Types not listed fall through, and only the handlers have seen them.
                getEventBus().post(new Gson().fromJson(event.getMessage(), ClubBeRemovedNotify.class));
                break;
            case 1004://解散家族
                getEventBus().post(new Gson().fromJson(event.getMessage(), ClubDismissedNotify.class));
                break;
            case 2001://家族创建
                getEventBus().post(new Gson().fromJson(event.getMessage(), ClubCreatedNotify.class));
                break;
            case 2000://彩蛋奖励
                getEventBus().post(new Gson().fromJson(event.getMessage(), EggRewardNotify.class));
                break;
            case 2002://幸运礼物奖励
                getEventBus().post(new Gson().fromJson(event.getMessage(), LuckyGiftRewardNotify.class));
                break;
            case 2003://幸运礼物池奖励
                getEventBus().post(new Gson().fromJson(event.getMessage(), LuckyGiftPondRewardNotify.class));
                break;
            case 2004://游戏盒子创建
                getEventBus().post(new Gson().fromJson(event.getMessage(), GameBoxCreatedNotify.class));
                break;
            case 2005://房间礼物送出
                getEventBus().post(new Gson().fromJson(event.getMessage(), RoomGiftSentNotify.class));
                break;
            case 2006://系统公告
                getEventBus().post(new Gson().fromJson(event.getMessage(), SystemNoticeNotify.class));
                break;
            case 2007://循环系统公告变化
                getEventBus().post(new Gson().fromJson(event.getMessage(), CycleSystemNoticeChangedNotify.class));
                break;
            case 1015://用户等级变化
                UserLevelChangedNotify levelChangedNotify = new Gson().fromJson(event.getMessage(), UserLevelChangedNotify.class);
                // The local self record is updated and written before the notify is posted.
                // doFinally posts it whether the write succeeds or fails, so listeners always get
                // it. With no local record the notify is posted at once.
                TUser tUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                if (tUser != null) {
                    tUser.setLevel(levelChangedNotify.getData().getLevel());
                    UserInfoProxy
                            .getInstance()
                            .addOrUpdateList(Collections.singletonList(tUser))
                            .doFinally(() -> getEventBus().post(levelChangedNotify))
                            .subscribe(
                                    Functions.emptyConsumer(),
                                    e -> Log.e(TAG, "update self userInfo exception", e)
                            );
                } else {
                    getEventBus().post(levelChangedNotify);
                }
                break;
            case 1016://用户魅力等级变化
                UserCharmLevelChangedNotify charmLevelChangedNotify = new Gson().fromJson(event.getMessage(), UserCharmLevelChangedNotify.class);
                TUser tUser2 = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                if (tUser2 != null) {//需要更新本地的self信息
                    // Follows the level case, but writes the charm level into the local self
                    // record.
                    tUser2.setCharmLvl(charmLevelChangedNotify.getData().getLevel());
                    UserInfoProxy
                            .getInstance()
                            .addOrUpdateList(Collections.singletonList(tUser2))
                            .doFinally(() -> getEventBus().post(charmLevelChangedNotify))
                            .subscribe(
                                    Functions.emptyConsumer(),
                                    e -> Log.e(TAG, "update self userInfo exception", e)
                            );
                } else {
                    getEventBus().post(charmLevelChangedNotify);
                }
                break;
            case 1001013://上报安全令牌
                MoLiaoMQTTReportSecurityTokenNotify reportSecurityTokenNotify = new Gson().fromJson(event.getMessage(), MoLiaoMQTTReportSecurityTokenNotify.class);
                // Only the biz id is taken from the message and wrapped in a
                // ReportSecurityTokenEvent.
                getEventBus().post(new ReportSecurityTokenEvent(reportSecurityTokenNotify.getData().getBizId()));
                break;
            case 1001014://提示信息
                MoLiaoMQTTPromptNotify promptNotify = new Gson().fromJson(event.getMessage(), MoLiaoMQTTPromptNotify.class);
                getEventBus().post(promptNotify);
                break;
        }
    }

}
