/*
 * Keeps the client-side state of automatic greeting (idle, paused or greeting) and wraps the
 * greeting HTTP endpoints for config, restriction checks, greeting-word management and start/stop.
 * Start, stop, pause and refresh requests each go through one AsyncTaskManager, switch to the main
 * thread, and then call setState, which stores the current greet id and posts a change event on
 * this repository's event bus when the state value changes. The singleton registers itself at
 * construction for MQTT notifications, user-interaction changes and events from three other
 * repositories. Losing user interaction pauses greeting and regaining it restarts it. Login
 * refreshes the state from the server, logout forces idle, and server stop notices or unread-count
 * and call-notify changes end greeting with a specific idle reason.
 */
package com.evdarex.datacenter.repository;

import android.util.Log;
import android.util.Pair;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.upload.IUploader;
import com.evdarex.core.Optional;
import com.evdarex.core.utils.AsyncTaskManager;
import com.evdarex.datacenter.event.AutoGreetStateChangedEvent;
import com.evdarex.datacenter.event.CallNotifyOpenChangedEvent;
import com.evdarex.datacenter.event.ConversationTotalUnreadNumChangedEvent;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.Api;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.AudiosBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.DeleteBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.ImagesBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.StartBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.StopBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.TextsBean;
import com.evdarex.datacenter.manager.UserInteractionManager;
import com.evdarex.datacenter.notify.MoLiaoMQTTAutoGreetStoppedNotify;
import com.evdarex.datacenter.proxy.AppProxy;
import com.evdarex.datacenter.proxy.MoLiaoGreetConfigProxy;
import com.evdarex.datacenter.repository.beans.AutoGreetRestrictBean;
import com.evdarex.datacenter.repository.beans.UploadInfoAudioBean;
import com.evdarex.datacenter.repository.beans.UploadInfoImageBean;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 自动打招呼仓库
 */
public class AutoGreetRepository extends BaseRepository implements INotifyHandler, UserInteractionManager.Listener {
    /**
     * Log tag used by the error consumers of the fire-and-forget subscriptions below.
     */
    private static final String TAG = AutoGreetRepository.class.getSimpleName();

    /**
     * Source-only IntDef, so lint can check arguments and return values against the three STATE_
     * constants; nothing is kept at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {
            STATE_IDLE,
            STATE_PAUSE,
            STATE_GREETING
    })
    public @interface State {
    }

    /**
     * 空闲状态
     */
    public static final int STATE_IDLE = 0;
    /**
     * 打招呼暂停
     */
    public static final int STATE_PAUSE = 1;
    /**
     * 打招呼中
     */
    public static final int STATE_GREETING = 2;

    /**
     * Reasons attached to a transition into STATE_IDLE; setState passes null instead when the
     * target state is greeting or paused.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {
            IDLE_REASON_SERVER_UNKNOWN,
            IDLE_REASON_USER,
            IDLE_REASON_REFRESH,
            IDLE_REASON_LOGOUT,
            IDLE_REASON_REAL_PERSON,
            IDLE_REASON_CERTIFY,
            IDLE_REASON_CALL_NOTIFY_CLOSED,
            IDLE_REASON_REFUSE_CALL_NUM,
            IDLE_REASON_UNREAD_MESSAGE_NUM
    })
    public @interface IdleReason {
    }

    /**
     * Only some values are produced in this class: SERVER_UNKNOWN, REFRESH, LOGOUT, CERTIFY,
     * REAL_PERSON, REFUSE_CALL_NUM, CALL_NOTIFY_CLOSED and UNREAD_MESSAGE_NUM. IDLE_REASON_USER
     * appears as the literal 1 in stopAutoGreet, so its numeric value must stay 1 unless that call
     * changes too.
     */
    public static final int IDLE_REASON_SERVER_UNKNOWN = 0;
    public static final int IDLE_REASON_USER = 1;
    public static final int IDLE_REASON_REFRESH = 2;
    public static final int IDLE_REASON_LOGOUT = 3;
    public static final int IDLE_REASON_REAL_PERSON = 4;
    public static final int IDLE_REASON_CERTIFY = 5;
    public static final int IDLE_REASON_CALL_NOTIFY_CLOSED = 6;
    public static final int IDLE_REASON_REFUSE_CALL_NUM = 7;
    public static final int IDLE_REASON_UNREAD_MESSAGE_NUM = 8;

    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly constructed
     * instance to another thread.
     */
    private static volatile AutoGreetRepository sInstance;
    /**
     * One of the STATE_ values; written only by setState, which the request chains reach on the
     * main thread.
     */
    private int mState;
    /**
     * Holds the greet id of the running session. It is non-null only while greeting, because pause
     * and idle transitions pass null; handleNotify compares against it.
     */
    @Nullable
    private GreetInfo mInfo;
    /**
     * Every start, stop, pause and refresh request is wrapped by this manager, so all
     * state-changing server calls share it.
     */
    private final AsyncTaskManager mTaskManager;
    /**
     * Collects the subscriptions this class starts itself, so onLogout can cancel them all. It is
     * replaced after disposal because a disposed CompositeDisposable would immediately dispose
     * anything added later.
     */
    private CompositeDisposable mDisposable;

    /**
     * Construction hooks the instance into several sources, and there is no unregistration here.
     * The singleton stays subscribed for the life of the process: MQTT notifies via
     * VerifyRepository, user-interaction callbacks, and the event buses of the Verify, MoLiao and
     * Notify repositories.
     */
    private AutoGreetRepository() {
        super();
        mState = STATE_IDLE;
        mTaskManager = new AsyncTaskManager();
        mDisposable = new CompositeDisposable();

        VerifyRepository.getInstance().addNotifyHandler(this);
        // setListener replaces rather than adds, so UserInteractionManager reports to this
        // repository as its listener.
        UserInteractionManager.getInstance().setListener(this);

        VerifyRepository.getInstance().getEventBus().register(this);
        MoLiaoRepository.getInstance().getEventBus().register(this);
        NotifyRepository.getInstance().getEventBus().register(this);
    }

    /**
     * Double-checked locking: the unsynchronized first check avoids locking once the instance
     * exists, and the second check inside the lock stops two racing threads from both constructing
     * it.
     */
    public static AutoGreetRepository getInstance() {
        if (sInstance == null) {
            synchronized (AutoGreetRepository.class) {
                if (sInstance == null) {
                    sInstance = new AutoGreetRepository();
                }
            }
        }
        return sInstance;
    }

    /**
     * 从本地获取自动打招呼配置
     *
     * @return 自动打招呼配置
     */
    public @Nullable
    ConfigBean getGreetConfigFromLocal() {
        // Returns whatever MoLiaoGreetConfigProxy last cached, which getGreetConfigFromServer and
        // getAutoGreetRestrict write; null when nothing is cached.
        return MoLiaoGreetConfigProxy.getInstance().getData();
    }

    /**
     * 从服务器获取自动打招呼配置
     *
     * @return 自动打招呼配置
     */
    public Single<ConfigBean> getGreetConfigFromServer() {
        // observeOn comes before map, so the cache write in setData and the downstream subscriber
        // both run on the Android main thread.
        return Api.config()
                .observeOn(AndroidSchedulers.mainThread())
                .map(data -> {
                    MoLiaoGreetConfigProxy.getInstance().setData(data);
                    return data;
                });
    }

    /**
     * 偏好缓存获取自动打招呼配置
     *
     * @return 自动打招呼配置
     */
    public Single<ConfigBean> getGreetConfigPreferLocal() {
        // Cache first: the server is hit only when nothing is cached, so a stale cached config is
        // returned as is until a server fetch overwrites it.
        ConfigBean local = getGreetConfigFromLocal();
        if (local == null) {
            return getGreetConfigFromServer();
        } else {
            return Single.just(local);
        }
    }

    /**
     * 设置自动打招呼提示显示了
     *
     * @param showed 提示显示状态
     */
    public void setAutoGreetTipShowed(boolean showed) {
        AppProxy.getInstance().setAutoGreetTipShowed(showed);
    }

    /**
     * 获取自动打招呼提示显示状态
     *
     * @return 提示显示状态
     */
    public boolean isAutoGreetTipShowed() {
        return AppProxy.getInstance().isAutoGreetTipShowed();
    }

    /**
     * 获取自动打招呼约束条件
     *
     * @return 自动打招呼约束条件
     */
    public Single<AutoGreetRestrictBean> getAutoGreetRestrict() {
        // Always fetches a fresh config, which also refreshes the local cache. It then builds six
        // restrictions; in each one the first constructor argument is true only when the config
        // enables that check, and disabled checks get constant placeholders without any network
        // call.
        return getGreetConfigFromServer()
                .flatMap(configBean -> {
                    // S1 pairs the real-person restriction (first) with the certification
                    // restriction (second). Both come from a single self-user-info request, made
                    // only when at least one of the two is required.
                    Single<Pair<AutoGreetRestrictBean.BooleanRestrict, AutoGreetRestrictBean.BooleanRestrict>> S1;
                    if (configBean.isRealPerson() || configBean.isCertified()) {
                        S1 = SelfRepository.getInstance().getSelfUserInfoFromServer()
                                .map(userBean -> {
                                    AutoGreetRestrictBean.BooleanRestrict R1;
                                    AutoGreetRestrictBean.BooleanRestrict R2;
                                    if (configBean.isRealPerson()) {
                                        R1 = new AutoGreetRestrictBean.BooleanRestrict(true, userBean.getIsRealPerson());
                                    } else {
                                        R1 = new AutoGreetRestrictBean.BooleanRestrict(false, false);
                                    }
                                    if (configBean.isCertified()) {
                                        R2 = new AutoGreetRestrictBean.BooleanRestrict(true, userBean.getIsCertified());
                                    } else {
                                        R2 = new AutoGreetRestrictBean.BooleanRestrict(false, false);
                                    }
                                    return new Pair<>(R1, R2);
                                });
                    } else {
                        S1 = Single.just(new Pair<>(new AutoGreetRestrictBean.BooleanRestrict(false, false), new AutoGreetRestrictBean.BooleanRestrict(false, false)));
                    }

                    AutoGreetRestrictBean.BooleanRestrict R3;
                    // The call-notify restriction is computed synchronously from NotifyRepository;
                    // a null switch in the config means the check is off.
                    if (configBean.getCallNotifySwitch() == null) {
                        R3 = new AutoGreetRestrictBean.BooleanRestrict(false, false);
                    } else {
                        R3 = new AutoGreetRestrictBean.BooleanRestrict(true, NotifyRepository.getInstance().isCallNotifyOpen());
                    }

                    Single<AutoGreetRestrictBean.MaxRestrict> S2;
                    // A video refuse limit of 0 disables the check. Otherwise the current refuse
                    // count is fetched; for example, a limit of 3 with a fetched count of 3 gives
                    // MaxRestrict(true, 3, 3), and the caller compares the two numbers.
                    if (configBean.getVideoRefuseCount() == 0) {
                        S2 = Single.just(new AutoGreetRestrictBean.MaxRestrict(false, 0, 0));
                    } else {
                        S2 = com.evdarex.datacenter.http.modules.business.moliao.im.call.Api.refuseVideoCount()
                                .map(
                                        refuseVideoCountBean ->
                                                new AutoGreetRestrictBean
                                                        .MaxRestrict(
                                                        true,
                                                        configBean.getVideoRefuseCount(),
                                                        refuseVideoCountBean.getCount()
                                                )
                                );
                    }

                    AutoGreetRestrictBean.MaxRestrict R4;
                    // The unread-message restriction uses the configured limit and the local total
                    // unread count from MoLiaoRepository, so it needs no request; 0 disables it.
                    if (configBean.getUnreadMessageCount() == 0) {
                        R4 = new AutoGreetRestrictBean.MaxRestrict(false, 0, 0);
                    } else {
                        R4 = new AutoGreetRestrictBean.MaxRestrict(true, configBean.getUnreadMessageCount(), MoLiaoRepository.getInstance().getConversationTotalUnreadMessageNum());
                    }

                    Single<AutoGreetRestrictBean.BooleanRestrict> S3;
                    if (configBean.isWithdraw()) {
                        S3 = com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.withdraw.Api.isWithdraw()
                                .map(isWithdrawBean ->
                                        new AutoGreetRestrictBean
                                                .BooleanRestrict(
                                                true,
                                                isWithdrawBean.isWithdraw()
                                        )
                                );
                    } else {
                        S3 = Single.just(new AutoGreetRestrictBean.BooleanRestrict(false, false));
                    }

                    // Single.zip waits for all three remote parts and fails as a whole if any one
                    // of them fails. The synchronous R3 and R4 are captured from the enclosing
                    // lambda, and the order passed to the bean constructor must match its
                    // parameters.
                    return Single.zip(
                            S1,
                            S2,
                            S3,
                            (r1, r2, r3) -> new AutoGreetRestrictBean(r1.first, r1.second, R3, r2, R4, r3)
                    );
                });
    }

    /**
     * 是否有可用的自动打招呼话术
     *
     * @return 是否有可用的自动打招呼话术
     */
    public Single<Boolean> isAutoGreetWordValid() {
        // Checks texts, then audios, then images, in sequence, and answers true on the first item
        // whose state equals 2. Later endpoints are requested only when the earlier lists have no
        // such item; if none match, the image map returns false.
        return Api.texts()
                .flatMap(textsBean -> {
                    for (TextsBean.TextBean textBean : textsBean.getTexts()) {
                        if (textBean.getState() == 2) {
                            return Single.just(true);
                        }
                    }
                    return Api.audios()
                            .flatMap(audiosBean -> {
                                for (AudiosBean.AudioBean audioBean : audiosBean.getAudios()) {
                                    if (audioBean.getState() == 2) {
                                        return Single.just(true);
                                    }
                                }
                                return Api.images()
                                        .map(imagesBean -> {
                                            for (ImagesBean.ImageBean imageBean : imagesBean.getImages()) {
                                                if (imageBean.getState() == 2) {
                                                    return true;
                                                }
                                            }
                                            return false;
                                        });
                            });
                });
    }

    /**
     * 获取自动打招呼文本话术列表
     *
     * @return 自动打招呼文本话术列表
     */
    public Single<TextsBean> getTextWords() {
        return Api.texts();
    }

    /**
     * 获取自动打招呼音频话术列表
     *
     * @return 自动打招呼音频话术列表
     */
    public Single<AudiosBean> getAudioWords() {
        return Api.audios();
    }

    /**
     * 获取自动打招呼图片话术列表
     *
     * @return 自动打招呼图片话术列表
     */
    public Single<ImagesBean> getImageWords() {
        return Api.images();
    }

    /**
     * 添加自动打招呼文本话术
     *
     * @param text 文本
     * @return 新添加的自动打招呼文本话术
     */
    public Single<TextsBean.TextBean> addTextWord(String text) {
        // Builds the returned bean locally from the new id and the input text instead of
        // re-fetching the list; state 1 is the value given to every newly added word here.
        return Api.addText(text)
                .map(addTextBean -> {
                    TextsBean.TextBean textBean = new TextsBean.TextBean();
                    textBean.setId(addTextBean.getId());
                    textBean.setText(text);
                    textBean.setState(1);
                    return textBean;
                });
    }

    /**
     * 添加自动打招呼音频话术
     *
     * @param info 音频信息
     * @return 新添加的自动打招呼音频话术
     */
    public Single<AudiosBean.AudioBean> addAudioWord(UploadInfoAudioBean info) {
        // Mutates the caller's info object by tagging it with the "greet" business key before
        // upload.
        info.setBiz("greet");
        // Two steps: the file is uploaded first, and only its resulting URL is registered as a
        // greeting word. If the upload fails, addAudio is never called, and the bean is built
        // locally with state 1.
        return CentralHub.getService(IUploader.class).upload(info, null)
                .flatMap(url ->
                        Api.addAudio(url, info.getDuration())
                                .map(addAudioBean -> {
                                    AudiosBean.AudioBean audioBean = new AudiosBean.AudioBean();
                                    audioBean.setId(addAudioBean.getId());
                                    audioBean.setUrl(url);
                                    audioBean.setDuration(info.getDuration());
                                    audioBean.setState(1);
                                    return audioBean;
                                })
                );
    }

    /**
     * 添加自动打招呼图片话术
     *
     * @param info 图片信息
     * @return 新添加的自动打招呼图片话术
     */
    public Single<ImagesBean.ImageBean> addImageWord(UploadInfoImageBean info) {
        // Same upload-then-register flow as addAudioWord, carrying the image width and height
        // instead of a duration; info is mutated the same way.
        info.setBiz("greet");
        return CentralHub.getService(IUploader.class).upload(info, null)
                .flatMap(url ->
                        Api.addImage(url, info.getWidth(), info.getHeight())
                                .map(addImageBean -> {
                                    ImagesBean.ImageBean imageBean = new ImagesBean.ImageBean();
                                    imageBean.setId(addImageBean.getId());
                                    imageBean.setUrl(url);
                                    imageBean.setWidth(info.getWidth());
                                    imageBean.setHeight(info.getHeight());
                                    imageBean.setState(1);
                                    return imageBean;
                                })
                );
    }

    /**
     * 删除自动打招呼话术
     *
     * @return 删除话术结果
     */
    public Single<Optional<DeleteBean>> deleteWord(long id) {
        // Passes the id straight through; the local state and word lists are not touched.
        return Api.delete(id);
    }

    /**
     * 获取自动打招呼状态
     *
     * @return 自动打招呼状态
     */
    public @State
    int getState() {
        // Plain read with no synchronization; it is meant to be read on the main thread, where
        // setState runs.
        return mState;
    }

    /**
     * 开启自动打招呼
     *
     * @return 开启自动打招呼结果
     */
    public Single<StartBean> startAutoGreet() {
        // On success the state becomes greeting with the new greet id. If the user is not
        // currently interacting, a pause request is issued right away, so a start without
        // interaction ends in STATE_PAUSE and is resumed later by onUserInteractionChanged.
        return mTaskManager.acquire(
                () ->
                        Api.start()
                                .observeOn(AndroidSchedulers.mainThread())
                                .map(startBean -> {
                                    setState(new GreetInfo(startBean.getGreetId()), STATE_GREETING, null);
                                    if (!UserInteractionManager.getInstance().isUserInteraction()) {
                                        mDisposable.add(
                                                pauseAutoGreet()
                                                        .subscribe(
                                                                Functions.emptyConsumer(),
                                                                throwable -> Log.e(TAG, "pauseAutoGreetInternal exception", throwable)
                                                        )
                                        );
                                    }
                                    return startBean;
                                })
        );
    }

    /**
     * 停止自动打招呼
     *
     * @return 停止自动打招呼结果
     */
    public Single<Optional<StopBean>> stopAutoGreet() {
        // The literal 1 is IDLE_REASON_USER: a stop requested through the public API is recorded
        // as user-initiated.
        return stopAutoGreetInternal(1);
    }

    /**
     * Shared by the public stop and the automatic stops, which differ only in the idle reason
     * attached to the state event.
     */
    private Single<Optional<StopBean>> stopAutoGreetInternal(int reason) {
        return mTaskManager.acquire(
                () ->
                        Api.stop()
                                .observeOn(AndroidSchedulers.mainThread())
                                .map(stopBeanOptional -> {
                                    setState(null, STATE_IDLE, reason);
                                    return stopBeanOptional;
                                })
        );
    }

    /**
     * 暂停自动打招呼
     *
     * @return 暂停自动打招呼响应
     */
    private Single<Optional<StopBean>> pauseAutoGreet() {
        // Calls the same stop endpoint as a real stop and differs only locally: the state becomes
        // STATE_PAUSE with no reason, and the greet id is dropped, so startAutoGreet must obtain a
        // new one to resume.
        return mTaskManager.acquire(
                () ->
                        Api.stop()
                                .observeOn(AndroidSchedulers.mainThread())
                                .map(stopBeanOptional -> {
                                    setState(null, STATE_PAUSE, null);
                                    return stopBeanOptional;
                                })
        );
    }

    /**
     * 刷新自动打招呼状态
     *
     * @return 刷新结果
     */
    public Single<Boolean> refreshAutoGreetState() {
        // Syncs local state with the server: a greet id of 0 means no active session, so the state
        // becomes idle with the REFRESH reason. Any other id becomes greeting, then is paused at
        // once when the user is not interacting, as in startAutoGreet. The result is always true
        // once the request succeeds.
        return mTaskManager.acquire(
                () ->
                        Api.info()
                                .observeOn(AndroidSchedulers.mainThread())
                                .map(infoBean -> {
                                    if (infoBean.getGreetId() == 0) {
                                        setState(null, STATE_IDLE, IDLE_REASON_REFRESH);
                                    } else {
                                        setState(new GreetInfo(infoBean.getGreetId()), STATE_GREETING, null);
                                        if (!UserInteractionManager.getInstance().isUserInteraction()) {
                                            mDisposable.add(
                                                    pauseAutoGreet()
                                                            .subscribe(
                                                                    Functions.emptyConsumer(),
                                                                    throwable -> Log.e(TAG, "pauseAutoGreetInternal exception", throwable)
                                                            )
                                            );
                                        }
                                    }
                                    return true;
                                })
        );
    }

    /**
     * 设置状态
     *
     * @param reason 空闲原因
     */
    private void setState(
            @Nullable GreetInfo info,
            @State
            int state,
            @Nullable
            Integer reason
    ) {
        // mInfo is updated before the equality check, so a repeated greeting transition still
        // records the newest greet id even though no event is posted.
        mInfo = info;
        // Suppresses duplicate events: for example, idle to idle through logout after a stop posts
        // nothing, and that second idle reason is lost.
        if (mState == state) {
            return;
        }
        mState = state;
        // The posted event carries the same info object stored in mInfo, and reason is null for
        // non-idle states.
        getEventBus().post(new AutoGreetStateChangedEvent(info, state, reason));
    }

    /**
     * Acts only on notify type 1001007, whose message is parsed as a
     * MoLiaoMQTTAutoGreetStoppedNotify.
     */
    @Override
    public void handleNotify(int type, MQTTEvent event) {
        // 被动结束自动打招呼会话
        if (type == 1001007) {
            MoLiaoMQTTAutoGreetStoppedNotify notify = new Gson().fromJson(event.getMessage(), MoLiaoMQTTAutoGreetStoppedNotify.class);
            GreetInfo info = mInfo;
            // The notice is applied only when it names the session currently held in mInfo.
            // Notices for older sessions are ignored, and so is any notice while paused or idle,
            // when mInfo is null.
            if (info != null && info.getId() == notify.getData().getId()) {
                int reason = notify.getData().getReason();
                // Server reason codes map to local idle reasons: 10 gives CERTIFY, 13 gives
                // REAL_PERSON and 17 gives REFUSE_CALL_NUM. Any other code, for example 12, stays
                // SERVER_UNKNOWN.
                int idleReason = IDLE_REASON_SERVER_UNKNOWN;
                // 服务器停止原因映射为本地空闲原因
                switch (reason) {
                    case 10:
                        idleReason = IDLE_REASON_CERTIFY;
                        break;
                    case 13:
                        idleReason = IDLE_REASON_REAL_PERSON;
                        break;
                    case 17:
                        idleReason = IDLE_REASON_REFUSE_CALL_NUM;
                        break;
                }
                // No server request is made here, because the server has already ended the
                // session; only the local state is set.
                setState(null, STATE_IDLE, idleReason);
            }
        }
    }

    /**
     * Resumes only from pause and pauses only from greeting, so an idle session, such as one
     * stopped by the user, is never restarted by interaction changes.
     */
    @Override
    public void onUserInteractionChanged(UserInteractionManager manager, boolean userInteraction) {
        if (userInteraction) {
            if (mState == STATE_PAUSE) {
                mDisposable.add(
                        startAutoGreet()
                                .subscribe(
                                        Functions.emptyConsumer(),
                                        throwable -> Log.e(TAG, "startAutoGreet exception", throwable)
                                )
                );
            }
        } else {
            if (mState == STATE_GREETING) {
                mDisposable.add(
                        pauseAutoGreet()
                                .subscribe(
                                        Functions.emptyConsumer(),
                                        throwable -> Log.e(TAG, "pauseAutoGreetInternal exception", throwable)
                                )
                );
            }
        }
    }

    /**
     * Login triggers a refresh, so a session still running on the server is picked up, and paused
     * if the user is not interacting.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        // 刷新自动打招呼状态
        mDisposable.add(
                refreshAutoGreetState()
                        .subscribe(
                                Functions.emptyConsumer(),
                                throwable -> Log.e(TAG, "refreshAutoGreetState exception", throwable)
                        )
        );
    }

    /**
     * Pending requests are cancelled before the state is forced to idle, so a late start or
     * refresh result cannot flip the state back after logout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        if (mDisposable.size() > 0) {
            mDisposable.dispose();
            mDisposable = new CompositeDisposable();
        }
        // 状态设为空闲
        setState(null, STATE_IDLE, IDLE_REASON_LOGOUT);
    }

    /**
     * Only the cached config is read, so without a cached config this check does nothing. A limit
     * of 0 or less disables it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConversationTotalUnreadNumChanged(ConversationTotalUnreadNumChangedEvent event) {
        ConfigBean greetConfig = getGreetConfigFromLocal();
        if (greetConfig == null || greetConfig.getUnreadMessageCount() <= 0) {
            return;
        }
        // Strictly greater than: with a limit of 5, 6 unread messages stop greeting while 5 do
        // not. The stop request is sent whatever the current state is.
        if (event.getNum() > greetConfig.getUnreadMessageCount()) {
            // 停止自动打招呼
            mDisposable.add(
                    stopAutoGreetInternal(IDLE_REASON_UNREAD_MESSAGE_NUM)
                            .subscribe(
                                    Functions.emptyConsumer(),
                                    throwable -> Log.e(TAG, "stopAutoGreetInternal exception", throwable)
                            )
            );
        }
    }

    /**
     * Stops greeting when the reported call-notify state differs from the value the config
     * requires; for example, a required true and a reported false means notifications were turned
     * off. A null switch or a missing cached config disables the check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallNotifyOpenChanged(CallNotifyOpenChangedEvent event) {
        ConfigBean greetConfig = getGreetConfigFromLocal();
        if (greetConfig == null
                || greetConfig.getCallNotifySwitch() == null
                || greetConfig.getCallNotifySwitch() == event.isOpen()) {
            return;
        }
        // 停止自动打招呼
        mDisposable.add(
                stopAutoGreetInternal(IDLE_REASON_CALL_NOTIFY_CLOSED)
                        .subscribe(
                                Functions.emptyConsumer(),
                                throwable -> Log.e(TAG, "stopAutoGreetInternal exception", throwable)
                        )
        );
    }

    /**
     * Immutable holder for a server greet id, stored in mInfo and passed in state-change events.
     */
    public static class GreetInfo {
        private final long id;

        public GreetInfo(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }
    }
}
