/*
 * Keeps a client-side cache of the user's task list, register activity and sign-in info, and turns
 * it into several view models: a sectioned task list, one home task, one chat task, message tasks,
 * user-info tasks and an upload-avatar task. Each refresh method runs at most one request of its
 * kind at a time, applies the result on the main thread through setTasks, setRegisterActivity or
 * setSignInfo, and these rebuild the dependent views through the update methods. The set methods
 * store a new value only when it differs from the cached one and then, apart from
 * setUploadAvatarTask, pass it to listeners; the chat and message ones do so only while those
 * views may be shown. Login events start all three refreshes, logout cancels requests and resets
 * every cache and flag, and notify action 1017 refreshes tasks and reports a completion to
 * listeners.
 */
package com.evdarex.datacenter.manager.task;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.evdarex.core.Optional;
import com.evdarex.core.utils.StringUtil;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.modules.base.user.sign.bean.InfoBean;
import com.evdarex.datacenter.http.modules.base.user.sign.bean.SignInBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.dailyactivity.beans.RegisterInfoV2Bean;
import com.evdarex.datacenter.http.modules.business.moliao.user.taskv2.Api;
import com.evdarex.datacenter.http.modules.business.moliao.user.taskv2.beans.ListV2Bean;
import com.evdarex.datacenter.notify.UserTaskCompletedNotify;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.INotifyHandler;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.SignInfoBean;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Singleton reached through the VerifyRepository event bus and its notify dispatch. All fields are
 * plain and unsynchronized; the refresh pipelines apply their results on the Android main thread.
 */
public class MoLiaoTaskManager implements INotifyHandler {
    private static final String TAG = MoLiaoTaskManager.class.getSimpleName();
    private static MoLiaoTaskManager sInstance;

    /**
     * Latest task per task-info type, rebuilt by setTasks. If two server tasks share a type, the
     * later one in the array replaces the earlier. The update methods look tasks up here by type
     * instead of scanning mTasks.
     */
    private final Map<Integer, ListV2Bean.TaskBean> mTaskMap = new HashMap<>();
    /**
     * Every notification loop iterates over a copy of this list, so a listener may add or remove
     * listeners from inside a callback without a ConcurrentModificationException.
     */
    private final List<MoLiaoTaskManagerListener> mListeners = new LinkedList<>();
    /**
     * Holds the fire-and-forget refresh subscriptions. It is not final because onLogout disposes
     * it and installs a new one; a disposed CompositeDisposable would immediately dispose anything
     * added to it afterwards.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();
    /**
     * Deadline timers keyed by the remaining milliseconds, so tasks whose deadlines are equally
     * far from server time share a single timer.
     */
    private final Map<Long, CountDownTimer> mTimers = new HashMap<>();
    /**
     * Priority order for updateHomeTask: the first type in this array with an unexpired,
     * unfinished task is chosen.
     */
    private final int[] mHomeTaskTypes = {30, 27, 16, 17, 18, 19, 20, 1};
    /**
     * Same role as mHomeTaskTypes for updateChatTask, with its own order.
     */
    private final int[] mChatTaskTypes = {30, 16, 17, 18, 19, 20, 27, 1};
    /**
     * Set by closeChatTask and cleared only in onLogout.
     */
    private boolean isChatTasksClosed = false;
    /**
     * Types listed by updateMessageTask, in this order, after the optional register activity
     * entry.
     */
    private final int[] mMessageTaskTypes = {30, 27, 17, 19, 16};
    /**
     * Starts as an immutable empty list; getMessageTasks may hand this exact instance to callers.
     */
    private List<MoLiaoMessageTaskInfo> mMessageTasks = Collections.emptyList();
    private boolean isMessageTasksClosed = false;
    /**
     * Filled in the constructor. Being a HashSet, its iteration order in updateUserInfoTask is not
     * the order in which the types are added.
     */
    private final Set<Integer> mUserInfoTaskTypes = new HashSet<>();
    private List<MoLiaoUserInfoTaskInfoBean> mUserInfoTasks = Collections.emptyList();
    /**
     * Becomes true on the first allowed call of getUploadAvatarTask, so that task is handed out at
     * most once until logout.
     */
    private boolean isUploadAvatarTaskShowed = false;
    /**
     * Same empty value that onLogout installs, so the state before the first load matches the
     * state after logout.
     */
    private MoLiaoTaskInfoBean mTaskList = new MoLiaoTaskInfoBean(Collections.emptyList(), Collections.emptyList(), Collections.emptyList());

    /**
     * Handles of the in-flight requests. Each refresh disposes its predecessor before starting,
     * and every completion path sets the handle back to null.
     */
    private Disposable mTaskDisposable;
    private Disposable mRegisterActivityDisposable;
    private Disposable mSignInfoDisposable;

    /**
     * Raw responses. mTasks being null is what the getters treat as tasks not yet loaded since the
     * last logout.
     */
    private ListV2Bean mTasks;
    private RegisterInfoV2Bean mRegisterActivity;
    private SignInfoBean mSign;
    /**
     * Derived view models, replaced only through the set methods.
     */
    private MoLiaoHomeTaskInfo mHomeTask;
    private MoLiaoChatTaskInfo mChatTask;
    private MoLiaoUploadAvatarTaskInfo mUploadAvatarTask;

    /**
     * Registers with VerifyRepository for event-bus delivery (onLogin, onLogout) and for notify
     * dispatch (handleNotify), so the instance reacts to these as soon as it is created.
     */
    private MoLiaoTaskManager() {
        // The user-info types are kept in a set because updateUserInfoTask includes every one of
        // them that is present, rather than picking one by priority.
        mUserInfoTaskTypes.add(16);
        mUserInfoTaskTypes.add(18);
        mUserInfoTaskTypes.add(19);
        mUserInfoTaskTypes.add(20);
        mUserInfoTaskTypes.add(34);
        mUserInfoTaskTypes.add(30);
        mUserInfoTaskTypes.add(36);
        VerifyRepository.getInstance().getEventBus().register(this);
        VerifyRepository.getInstance().addNotifyHandler(this);
    }

    /**
     * Creates the instance lazily on the first call, with no synchronization.
     */
    public static MoLiaoTaskManager getInstance() {
        if (sInstance == null) {
            sInstance = new MoLiaoTaskManager();
        }
        return sInstance;
    }

    public void addListener(MoLiaoTaskManagerListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(MoLiaoTaskManagerListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Returns the cached home task at once. When tasks have not been loaded it also starts a
     * background refresh, so the first call usually returns null and the real value arrives
     * through onHomeTaskChanged.
     */
    public MoLiaoHomeTaskInfo getHomeTask() {
        if (mTasks == null) {
            mDisposable.add(refreshTasks()
                    .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "refreshTasks exception", e)));
        }
        return mHomeTask;
    }

    /**
     * Returns null without starting a load once the chat task is closed; otherwise behaves like
     * getHomeTask.
     */
    public MoLiaoChatTaskInfo getChatTask() {
        if (shouldShowChatTask()) {
            if (mTasks == null) {
                mDisposable.add(refreshTasks()
                        .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "refreshTasks exception", e)));
            }
            return mChatTask;
        } else {
            return null;
        }
    }

    private boolean shouldShowChatTask() {
        return !isChatTasksClosed;
    }

    /**
     * Tells listeners null right away. Afterwards setChatTask keeps caching new values but sends
     * no callbacks until onLogout clears the flag.
     */
    public void closeChatTask() {
        isChatTasksClosed = true;
        for (MoLiaoTaskManagerListener l : new ArrayList<>(mListeners)) {
            l.onChatTaskChanged(null);
        }
    }

    /**
     * When message tasks are hidden it returns a new empty list; otherwise it returns the cached
     * list, which may be an immutable empty one.
     */
    public List<MoLiaoMessageTaskInfo> getMessageTasks() {
        if (shouldShowMessageTask()) {
            if (mTasks == null) {
                mDisposable.add(refreshTasks()
                        .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "refreshTasks exception", e)));
            }
            return mMessageTasks;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Tells listeners an empty list right away; setMessageTask stays silent afterwards until
     * onLogout clears the flag.
     */
    public void closeMessageTask() {
        isMessageTasksClosed = true;
        for (MoLiaoTaskManagerListener l : new ArrayList<>(mListeners)) {
            l.onMessageTasksChanged(new ArrayList<>());
        }
    }

    /**
     * False when there is no local self user, so in that case setMessageTask also sends no
     * callbacks. Otherwise the list is shown only while not closed and while the user's gender
     * value is 0.
     */
    private boolean shouldShowMessageTask() {
        TUser selfUserInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (selfUserInfo == null) {
            return false;
        }
        return !isMessageTasksClosed && selfUserInfo.getGender() == 0;
    }

    //上传头像
    public MoLiaoUploadAvatarTaskInfo getUploadAvatarTask() {
        // The first allowed call sets isUploadAvatarTaskShowed even if the cached value is still
        // null because tasks are still loading. Every later call then returns null until logout.
        if (shouldShowUploadAvatarTask()) {
            if (mTasks == null) {
                mDisposable.add(refreshTasks()
                        .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "refreshTasks exception", e)));
            }
            isUploadAvatarTaskShowed = true;
            return mUploadAvatarTask;
        } else {
            return null;
        }
    }

    private boolean shouldShowUploadAvatarTask() {
        return !isUploadAvatarTaskShowed;
    }

    /**
     * Always starts both a task refresh and a sign-info refresh, then returns the list cached
     * before either finishes. The rebuilt list reaches listeners through onTaskListChanged.
     */
    public MoLiaoTaskInfoBean getTaskList() {
        mDisposable.add(refreshTasks()
                .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "refreshTasks exception", e)));
        mDisposable.add(refreshSignInfo()
                .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "refreshSignInfo exception", e)));
        return mTaskList;
    }

    //领取任务奖励
    public Single<MoLiaoTaskRewardInfo> receiveTaskReward(long taskId) {
        // Claims the reward, then converts the response. A reward item id of 2 is divided by the
        // local config's withdraw ratio and reported with id 0; for example num 150 with ratio 100
        // gives 1.5. Any other id is passed through, cast to int.
        return Api.reward(taskId)
                .observeOn(AndroidSchedulers.mainThread())
                .map(bean -> {
                    // Starts a task refresh as a side effect on the main thread. The reward result
                    // does not wait for it, so listeners may see the updated task states after the
                    // caller has the result.
                    mDisposable.add(refreshTasks()
                            .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "refreshTasks exception", e)));
                    MoLiaoTaskRewardInfo result = new MoLiaoTaskRewardInfo();
                    if (bean.getId() == 2L) {
                        ConfigBean configBean = MoLiaoRepository.getInstance().getConfigFromLocal();
                        double rewardNum = (double) bean.getNum() / (double) configBean.getWithdrawRatio();
                        result.setId(0);
                        result.setNum(rewardNum);
                    } else {
                        result.setId((int)bean.getId());
                        result.setNum(bean.getNum());
                    }

                    return result;
                });
    }

    public List<MoLiaoUserInfoTaskInfoBean> getUserInfoTasks() {
        if (mTasks == null) {
            mDisposable.add(refreshTasks()
                    .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "refreshTasks exception", e)));
        }
        return mUserInfoTasks;
    }

    public Single<Boolean> isUserInfoTaskComplete() {
        // If tasks were never loaded, this waits for a refresh first; by the time the map runs,
        // setTasks has already rebuilt mUserInfoTasks. An empty list counts as complete, and a
        // failed refresh makes the Single fail.
        return (mTasks == null ? refreshTasks().map(bean -> true) : Single.just(true))
                .observeOn(AndroidSchedulers.mainThread())
                .map(b -> {
                    for (MoLiaoUserInfoTaskInfoBean moLiaoUserInfoTaskInfoBean : mUserInfoTasks) {
                        if (!moLiaoUserInfoTaskInfoBean.isComplete()) {
                            return false;
                        }
                    }
                    return true;
                });
    }

    public Single<MoLiaoCertifyTaskInfoBean> getCertifyTaskInfo() {
        // Reuses the cached response when there is one. Every task is scanned: type 1 fills one
        // field and type 27 the other, a later task of the same type overwrites an earlier one,
        // and a missing type leaves its field unset.
        return (mTasks == null ? refreshTasks() : Single.just(mTasks))
                .map(bean -> {
                    MoLiaoCertifyTaskInfoBean ret = new MoLiaoCertifyTaskInfoBean();
                    for (ListV2Bean.TaskBean task : bean.getTasks()) {
                        if (task.getTaskInfo().getType() == 1) {
                            MoLiaoCertifyTaskInfoBean.TaskBean taskBean = new MoLiaoCertifyTaskInfoBean.TaskBean();
                            taskBean.setContent(task.getTaskInfo().getContent());
                            ret.setRealNameCertify(taskBean);
                        } else if (task.getTaskInfo().getType() == 27) {
                            MoLiaoCertifyTaskInfoBean.TaskBean taskBean = new MoLiaoCertifyTaskInfoBean.TaskBean();
                            taskBean.setContent(task.getTaskInfo().getContent());
                            ret.setRealPersonCertify(taskBean);
                        }
                    }
                    return ret;
                });
    }

    public Single<Optional<MoLiaoTaskRegisterInfo>> getRegisterInfo() {
        // Always fetches fresh register info; refreshRegisterActivity also rebuilds the message
        // tasks from it. An absent activity gives an empty Optional.
        return refreshRegisterActivity()
                .map(bean -> {
                    if (bean.getActivity() == null) {
                        return Optional.empty();
                    } else {
                        MoLiaoTaskRegisterInfo info = new MoLiaoTaskRegisterInfo();
                        info.setOpen(bean.getActivity().isOpen());
                        info.setAward(bean.getActivity().isAward());
                        info.setImage(bean.getActivity().getImage());
                        // Only the first reward is read. With no rewards, id and num keep the
                        // defaults of MoLiaoTaskRegisterInfo.
                        if (bean.getActivity().getRewards().length > 0) {
                            if (bean.getActivity().getRewards()[0].getId() == 2L) {
                                ConfigBean configBean = MoLiaoRepository
                                        .getInstance()
                                        .getConfigFromLocal();
                                double rewardNum = (double) (bean
                                        .getActivity()
                                        .getRewards()[0]
                                        .getNum()) / (double) configBean.getWithdrawRatio();
                                info.setId(0);
                                info.setNum(rewardNum);
                            } else {
                                info.setId((int)bean.getActivity().getRewards()[0].getId());
                                info.setNum(bean.getActivity().getRewards()[0].getNum());
                            }
                        }

                        return Optional.of(info);
                    }
                });
    }

    public Single<MoLiaoTaskRewardInfo> receiveRegisterAward() {
        // Claims the register award and reads only the first reward of the response, converting id
        // 2 by the withdraw ratio in the same way as receiveTaskReward.
        return com.evdarex.datacenter.http.modules.business.moliao.hall.dailyactivity.Api.registerAward()
                .observeOn(AndroidSchedulers.mainThread())
                .map(bean -> {
                    // Refreshing register info makes updateMessageTask rebuild the register entry,
                    // which moves to state 2 once the server reports it as awarded.
                    mDisposable.add(refreshRegisterActivity()
                            .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "refreshRegisterActivity exception", e)));
                    MoLiaoTaskRewardInfo result = new MoLiaoTaskRewardInfo();
                    if (bean.getRewards()[0].getId() == 2) {
                        ConfigBean configBean = MoLiaoRepository.getInstance().getConfigFromLocal();
                        double rewardNum = (double) bean.getRewards()[0].getNum() / (double) configBean.getWithdrawRatio();
                        result.setId(0);
                        result.setNum(rewardNum);
                    } else {
                        result.setId(bean.getRewards()[0].getId());
                        result.setNum(bean.getRewards()[0].getNum());
                    }

                    return result;
                });
    }

    public Single<ListV2Bean.TaskBean> getTaskInfo(long id) {
        // Fetches one task and patches it into the cached list through updateTasks, so every
        // derived view is rebuilt. The fetched bean is returned even if it matches no cached task
        // or nothing is cached.
        return Api.infoV2(id)
                .observeOn(AndroidSchedulers.mainThread())
                .map(bean -> {
                    updateTasks(bean);
                    return bean;
                });
    }

    public Single<SignInfoBean> getSignInfo() {
        // Each call makes a new request and, like any refresh, replaces a sign-info request that
        // is still running.
        return refreshSignInfo();
    }

    public Single<Optional<SignInBean>> signIn() {
        // After signing in, the sign info is refreshed so the sign entry in the day list can
        // change state. The sign-in result is returned unchanged and does not wait for that
        // refresh.
        return com.evdarex.datacenter.http.modules.base.user.sign.Api.signIn()
                .observeOn(AndroidSchedulers.mainThread())
                .map(optional -> {
                    mDisposable.add(refreshSignInfo()
                            .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "refreshSingInfo exception", e)));
                    return optional;
                });
    }

    private Single<ListV2Bean> refreshTasks() {
        // Wraps the request in Single.create so each subscription starts a new request. Disposing
        // the previous handle makes the older Single fail through its doOnDispose; at most one
        // task request is ever running. The response is applied with setTasks before it is
        // emitted, so subscribers already see the rebuilt caches.
        return Single.<ListV2Bean>create(emitter -> {
            if (mTaskDisposable != null) {
                mTaskDisposable.dispose();
            }
            mTaskDisposable = Api.listV2()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnDispose(() -> {
                        mTaskDisposable = null;
                        emitter.onError(new ApiException(-1,
                                Utils.getApp().getString(R.string.datacenter_http_canceled)));
                    })
                    .subscribe(bean -> {
                        // Clearing the handle first marks that no task request is in flight any
                        // more.
                        mTaskDisposable = null;
                        setTasks(bean);
                        emitter.onSuccess(bean);
                    }, e -> {
                        mTaskDisposable = null;
                        emitter.onError(e);
                    });
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    private Single<RegisterInfoV2Bean> refreshRegisterActivity() {
        // Same single-request pattern as refreshTasks, applied through setRegisterActivity.
        return Single.<RegisterInfoV2Bean>create(emitter -> {
            if (mRegisterActivityDisposable != null) {
                mRegisterActivityDisposable.dispose();
            }
            mRegisterActivityDisposable = com.evdarex.datacenter.http.modules.business.moliao.hall.dailyactivity.Api.registerInfoV2()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnDispose(() -> {
                        mRegisterActivityDisposable = null;
                        emitter.onError(new ApiException(-1,
                                Utils.getApp().getString(R.string.datacenter_http_canceled)));
                    })
                    .subscribe(bean -> {
                        mRegisterActivityDisposable = null;
                        setRegisterActivity(bean);
                        emitter.onSuccess(bean);
                    }, e -> {
                        mRegisterActivityDisposable = null;
                        emitter.onError(e);
                    });
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    private Single<SignInfoBean> refreshSignInfo() {
        return Single.<SignInfoBean>create(emitter -> {
            if (mSignInfoDisposable != null) {
                mSignInfoDisposable.dispose();
            }
            // Both the voice config (from local storage when available) and the sign info must
            // succeed; zip packs them into a two-element array that the map casts back.
            mSignInfoDisposable = Single.zip(VoiceRepository
                            .getInstance()
                            .getConfigPreferLocal(),
                    com.evdarex.datacenter.http.modules.base.user.sign.Api.info(), (voiceConfig, infoResponse) ->
                            new Object[]{voiceConfig, infoResponse})
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(os -> {
                        com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean voiceConfig = (com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean) os[0];
                        InfoBean infoBean = (InfoBean) os[1];

                        // Builds one entry per sign config entry, in server order.
                        List<SignInfoBean.InfoBean> infoBeans = new ArrayList<>(infoBean.getConfigs().length);
                        for (InfoBean.ConfigBean configBean : infoBean.getConfigs()) {
                            SignInfoBean.InfoBean signBean = new SignInfoBean.InfoBean();
                            signBean.setCount(configBean.getCount());
                            // An entry counts as signed when its day count is at or below the
                            // total sign count. For example, with a sign count of 3 and counts 1
                            // to 7, the first three entries are marked signed.
                            signBean.setSigned(configBean.getCount() <= infoBean.getSignCount());
                            InfoBean.ConfigBean.RewardBean[] rewardBeans = configBean.getReward();
                            // With no reward, the entry gets type -1 and an empty description, and
                            // its icon is left unset.
                            if (rewardBeans.length == 0) {
                                signBean.setType(-1);
                                signBean.setDesc("");
                            } else {
                                // Only the first reward of an entry is used.
                                InfoBean.ConfigBean.RewardBean rewardBean = rewardBeans[0];
                                signBean.setType(rewardBean.getType());
                                signBean.setDesc(rewardBean.getDesc());
                                // The reward's own icon is used when it has one. Otherwise type 1
                                // looks up a gift and type 2 a dress by reward id in the voice
                                // config; any other type, or an id that is not found, leaves the
                                // icon unset.
                                if (TextUtils.isEmpty(rewardBean.getIcon())) {
                                    if (rewardBean.getType() == 1) {
                                        com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean giftBean = voiceConfig.getGiftById(rewardBean.getId());
                                        if (giftBean != null) {
                                            signBean.setIcon(giftBean.getIcon());
                                        }
                                    } else if (rewardBean.getType() == 2) {
                                        com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.DressBean dressBean = voiceConfig.getDressById(rewardBean.getId());
                                        if (dressBean != null) {
                                            signBean.setIcon(dressBean.getIcon());
                                        }
                                    }
                                } else {
                                    signBean.setIcon(rewardBean.getIcon());
                                }
                            }
                            infoBeans.add(signBean);
                        }

                        // The result carries the sign count, today's flag, the per-day entries and
                        // whether the sign function is open; updateTaskList reads the flags.
                        SignInfoBean result = new SignInfoBean();
                        result.setSignCount(infoBean.getSignCount());
                        result.setTodaySigned(infoBean.getIsTodaySigned());
                        result.setInfos(infoBeans);
                        result.setIsFuncOpen(infoBean.getIsFuncOpen());
                        return result;
                    })
                    .doOnDispose(() -> {
                        mSignInfoDisposable = null;
                        emitter.onError(new ApiException(-1,
                                Utils.getApp().getString(R.string.datacenter_http_canceled)));
                    })
                    .subscribe(bean -> {
                        mSignInfoDisposable = null;
                        setSignInfo(bean);
                        emitter.onSuccess(bean);
                    }, e -> {
                        mSignInfoDisposable = null;
                        emitter.onError(e);
                    });
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Replaces the cached response, then rebuilds the type map and the deadline timers before
     * rebuilding all derived views.
     */
    private void setTasks(ListV2Bean tasks) {
        mTasks = tasks;
        mTaskMap.clear();
        // Old timers are cancelled first so that deadlines from the replaced list cannot fire
        // later.
        stopAllTimer();
        long serverTime = CommonRepository.getInstance().getServerTime();
        for (ListV2Bean.TaskBean taskBean : tasks.getTasks()) {
            mTaskMap.put(taskBean.getTaskInfo().getType(), taskBean);
            // Remaining time until the deadline by server time. For example, deadline 10000 and
            // server time 4000 give a 6000 ms timer. A deadline of -1 or one already passed gives
            // zero or less, so no timer is made.
            long duration = taskBean.getDeadline() - serverTime;
            if (duration > 0 && !mTimers.containsKey(duration)) {
                // The interval equals the whole duration, so only onFinish matters. When it fires,
                // the views are rebuilt and isTaskInValidTime now drops the task whose deadline
                // has passed.
                CountDownTimer timer = new CountDownTimer(duration, duration) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        updateAllTask();
                    }
                };
                timer.start();
                mTimers.put(duration, timer);
            }
        }
        // Also runs when the list is empty, so every view is recomputed from the new data.
        updateAllTask();
    }

    private void stopAllTimer() {
        for (CountDownTimer timer : mTimers.values()) {
            timer.cancel();
        }
        mTimers.clear();
    }

    /**
     * Rebuilds every derived view from the current caches. Each set method then decides whether
     * anything changed and whether listeners are told.
     */
    private void updateAllTask() {
        updateTaskList();
        updateHomeTask();
        updateChatTask();
        updateMessageTask();
        updateUserInfoTask();
        updateUploadAvatarTask();
    }

    /**
     * Does nothing when no list is cached. The first cached task with the same task-info id is
     * replaced in place, and the whole list is reprocessed as if it had just been loaded. A bean
     * with no match is dropped.
     */
    private void updateTasks(ListV2Bean.TaskBean bean) {
        if (mTasks == null) {
            return;
        }
        for (int i = 0, l = mTasks.getTasks().length; i < l; ++i) {
            if (mTasks.getTasks()[i].getTaskInfo().getId() == bean.getTaskInfo().getId()) {
                mTasks.getTasks()[i] = bean;
                setTasks(mTasks);
                return;
            }
        }
    }

    /**
     * Only the message tasks depend on the register activity, so only they are rebuilt.
     */
    private void setRegisterActivity(RegisterInfoV2Bean activity) {
        mRegisterActivity = activity;
        updateMessageTask();
    }

    /**
     * Only the task list shows the sign entry, so only it is rebuilt.
     */
    private void setSignInfo(SignInfoBean info) {
        mSign = info;
        updateTaskList();
    }

    /**
     * A deadline of -1 means no deadline. Otherwise the deadline must be strictly later than
     * server time; a deadline equal to server time counts as expired.
     */
    private boolean isTaskInValidTime(ListV2Bean.TaskBean taskBean, long serverTime) {
        return taskBean.getDeadline() == -1
                || taskBean.getDeadline() > serverTime;
    }

    /**
     * Builds the three sections. The sign entry, when present, is always first in the day list.
     */
    private void updateTaskList() {
        List<MoLiaoTaskInfoBean.ItemBean> welfareTasks = new LinkedList<>();
        List<MoLiaoTaskInfoBean.ItemBean> dayTasks = new LinkedList<>();
        List<MoLiaoTaskInfoBean.ItemBean> weekTasks = new LinkedList<>();
        // The sign entry appears only after sign info has loaded and only when the function is
        // open. It uses id -1 and type -1 and has state 2 when signed today, otherwise 0.
        if (mSign != null
                && mSign.getIsFuncOpen()) {
            MoLiaoTaskInfoBean.ItemBean item = new MoLiaoTaskInfoBean.ItemBean();
            item.setId(-1L);
            item.setType(-1);
            item.setTitle(Utils.getApp().getString(R.string.datacenter_mo_liao_task_sign_title));
            item.setContent(Utils.getApp().getString(R.string.datacenter_mo_liao_task_sign_content));
            if (mSign.isTodaySigned()) {
                item.setRewardDesc(Utils.getApp().getString(R.string.datacenter_mo_liao_task_reward_desc_completed));
                item.setState(2);
            } else {
                item.setRewardDesc(Utils.getApp().getString(R.string.datacenter_mo_liao_task_reward_desc_sign));
                item.setState(0);
            }
            dayTasks.add(item);
        }
        if (mTasks != null) {
            long serverTime = CommonRepository.getInstance().getServerTime();
            for (ListV2Bean.TaskBean taskBean : mTasks.getTasks()) {
                int period = taskBean.getTaskInfo().getPeriod();
                switch (period) {
                    case 0:
                        // Period 0 tasks appear only while unexpired and while their reward state
                        // is 0. Period 1 and 2 tasks appear whatever their deadline or reward
                        // state, and any other period is left out.
                        if (isTaskInValidTime(taskBean, serverTime)) {
                            if (taskBean.getRewardState() == 0) {
                                welfareTasks.add(resolveTaskInfo(taskBean));
                            }
                        }
                        break;

                    case 1:
                        dayTasks.add(resolveTaskInfo(taskBean));
                        break;

                    case 2:
                        weekTasks.add(resolveTaskInfo(taskBean));
                        break;
                }
            }
        }
        // The welfare and day lists are wrapped as unmodifiable, but the week list is passed as
        // the raw LinkedList.
        setTaskList(new MoLiaoTaskInfoBean(Collections.unmodifiableList(welfareTasks),
                Collections.unmodifiableList(dayTasks), weekTasks));
    }

    /**
     * Picks the first type in mHomeTaskTypes whose task exists, is unexpired and has a completion
     * value below its target. When none qualifies, null is published.
     */
    private void updateHomeTask() {
        long now = CommonRepository.getInstance().getServerTime();
        ListV2Bean.TaskBean taskBean = null;
        for (int taskType : mHomeTaskTypes) {
            ListV2Bean.TaskBean tmpTaskBean = mTaskMap.get(taskType);
            if (tmpTaskBean != null
                    && isTaskInValidTime(tmpTaskBean, now)
                    && tmpTaskBean.getCompleteValue() < tmpTaskBean.getTaskInfo().getTarget()) {
                taskBean = tmpTaskBean;
                break;
            }
        }
        MoLiaoHomeTaskInfo homeTask = (taskBean == null ? null : resolveHomeTask(taskBean));
        setHomeTask(homeTask);
    }

    /**
     * Same selection as updateHomeTask, using the chat priority order.
     */
    private void updateChatTask() {
        long now = CommonRepository.getInstance().getServerTime();
        ListV2Bean.TaskBean taskBean = null;
        for (int taskType : mChatTaskTypes) {
            ListV2Bean.TaskBean tmpTaskBean = mTaskMap.get(taskType);
            if (tmpTaskBean != null
                    && isTaskInValidTime(tmpTaskBean, now)
                    && tmpTaskBean.getCompleteValue() < tmpTaskBean.getTaskInfo().getTarget()) {
                taskBean = tmpTaskBean;
                break;
            }
        }
        MoLiaoChatTaskInfo info = (taskBean == null ? null : resolveChatTask(taskBean));
        setChatTask(info);
    }

    /**
     * The register activity entry comes first, and only when the activity exists and is open. Its
     * reward comes from the first reward only; with none, the reward fields keep their defaults.
     */
    private void updateMessageTask() {
        List<MoLiaoMessageTaskInfo> tasks = new LinkedList<>();
        if (mRegisterActivity != null
                && mRegisterActivity.getActivity() != null
                && mRegisterActivity.getActivity().isOpen()) {
            MoLiaoMessageTaskInfo info = new MoLiaoMessageTaskInfo();
            info.setId(-1L);
            info.setType(0);
            info.setName(Utils.getApp().getString(R.string.datacenter_mo_liao_task_register_activity_name));
            if (mRegisterActivity.getActivity().getRewards().length > 0) {
                RegisterInfoV2Bean.ActivityBean.RewardBean ritem = mRegisterActivity.getActivity().getRewards()[0];
                // Id 2 is divided by the withdraw ratio and formatted with two decimals into the
                // rmb-named string. Other ids keep the raw number, formatted as a long into the
                // diamond-named string.
                if (ritem.getId() == 2L) {
                    ConfigBean configBean = MoLiaoRepository.getInstance().getConfigFromLocal();
                    info.setRewardType(0);
                    info.setReward((double) (ritem.getNum()) / (double) configBean.getWithdrawRatio());
                    info.setReceiveRewardDesc(String.format(Locale.getDefault(),
                            Utils.getApp().getString(R.string.datacenter_mo_liao_task_receive_reward_desc_rmb),
                            StringUtil.formatString(info.getReward(), 2)));
                } else {
                    info.setRewardType((int)ritem.getId());
                    info.setReward(ritem.getNum());
                    info.setReceiveRewardDesc(String.format(
                            Locale.getDefault(),
                            Utils.getApp().getString(R.string.datacenter_mo_liao_task_receive_reward_desc_diamond),
                            (long) info.getReward()));
                }
            }
            // The register entry never has state 0: it is 2 once awarded, otherwise 1.
            info.setState(mRegisterActivity.getActivity().isAward() ? 2 : 1);
            tasks.add(info);
        }
        long now = CommonRepository.getInstance().getServerTime();
        // Adds each listed type whose task exists and is unexpired, in array order; completed and
        // claimed tasks are kept here.
        for (int taskType : mMessageTaskTypes) {
            ListV2Bean.TaskBean tmpTaskBean = mTaskMap.get(taskType);
            if (tmpTaskBean != null
                    && isTaskInValidTime(tmpTaskBean, now)) {
                tasks.add(resolveMessageTask(tmpTaskBean));
            }
        }
        // If every entry has state 2, or there are no entries, an empty list is published, so a
        // list that is fully claimed hides the same way as an empty one.
        boolean allComplete = true;
        for (MoLiaoMessageTaskInfo info : tasks) {
            if (info.getState() != 2) {
                allComplete = false;
                break;
            }
        }
        if (allComplete) {
            setMessageTask(Collections.emptyList());
        } else {
            setMessageTask(tasks);
        }

    }

    /**
     * Unlike the home and chat choice, this includes finished tasks, and each entry carries its
     * own complete flag. Order follows HashSet iteration.
     */
    private void updateUserInfoTask() {
        List<MoLiaoUserInfoTaskInfoBean> tasks = new ArrayList<>();
        long now = CommonRepository.getInstance().getServerTime();
        for (int type : mUserInfoTaskTypes) {
            ListV2Bean.TaskBean tmpTaskBean = mTaskMap.get(type);
            if (tmpTaskBean != null
                    && isTaskInValidTime(tmpTaskBean, now)) {
                tasks.add(resolveUserInfoTask(tmpTaskBean));
            }
        }
        // A new ArrayList is always passed in, so setUserInfoTask relies on element-wise list
        // equality to avoid repeated callbacks.
        setUserInfoTask(tasks);
    }

    private void updateUploadAvatarTask() {
        // Type 30 is read directly from the type map. Its task is offered only while unexpired,
        // while its reward state is not 1 and while its completion value is still below the
        // target; otherwise the cache becomes null.
        ListV2Bean.TaskBean taskBean = mTaskMap.get(30);
        if (taskBean == null) {
            setUploadAvatarTask(null);
        } else {
            long now = CommonRepository.getInstance().getServerTime();
            if (isTaskInValidTime(taskBean, now)
                    && taskBean.getRewardState() != 1
                    && !(taskBean.getCompleteValue() >= taskBean.getTaskInfo().getTarget())) {
                MoLiaoUploadAvatarTaskInfo infoBean = new MoLiaoUploadAvatarTaskInfo();
                infoBean.setTitle(taskBean.getTaskInfo().getTitle());
                infoBean.setRewardDesc(resolveTaskRewardDesc(taskBean.getTaskInfo().getRewardV2()));
                setUploadAvatarTask(infoBean);
            } else {
                setUploadAvatarTask(null);
            }
        }
    }

    /**
     * Listeners are skipped when the new value is equal by equals to the cached one, so repeated
     * rebuilds with the same content send no callbacks.
     */
    private void setTaskList(MoLiaoTaskInfoBean taskList) {
        if (Objects.equals(mTaskList, taskList)) {
            return;
        }
        mTaskList = taskList;
        for (MoLiaoTaskManagerListener l : new ArrayList<>(mListeners)) {
            l.onTaskListChanged(taskList);
        }
    }

    private void setHomeTask(MoLiaoHomeTaskInfo homeTask) {
        if (Objects.equals(mHomeTask, homeTask)) {
            return;
        }
        mHomeTask = homeTask;
        for (MoLiaoTaskManagerListener l : new ArrayList<>(mListeners)) {
            l.onHomeTaskChanged(homeTask);
        }
    }

    /**
     * The value is cached even while the chat task is closed; only the callbacks are suppressed.
     */
    private void setChatTask(MoLiaoChatTaskInfo chatTask) {
        if (Objects.equals(mChatTask, chatTask)) {
            return;
        }
        mChatTask = chatTask;
        if (shouldShowChatTask()) {
            for (MoLiaoTaskManagerListener l : new ArrayList<>(mListeners)) {
                l.onChatTaskChanged(chatTask);
            }
        }
    }

    /**
     * The value is cached even while hidden; callbacks also depend on the local user checks in
     * shouldShowMessageTask.
     */
    private void setMessageTask(List<MoLiaoMessageTaskInfo> messageTasks) {
        if (Objects.equals(mMessageTasks, messageTasks)) {
            return;
        }
        mMessageTasks = messageTasks;
        if (shouldShowMessageTask()) {
            for (MoLiaoTaskManagerListener l : new ArrayList<>(mListeners)) {
                l.onMessageTasksChanged(messageTasks);
            }
        }
    }

    private void setUserInfoTask(List<MoLiaoUserInfoTaskInfoBean> userInfoTasks) {
        if (Objects.equals(mUserInfoTasks, userInfoTasks)) {
            return;
        }
        mUserInfoTasks = userInfoTasks;
        for (MoLiaoTaskManagerListener l : new ArrayList<>(mListeners)) {
            l.onUserInfoTasksChanged(mUserInfoTasks);
        }
    }

    /**
     * Sends no listener callback; the value is read only through getUploadAvatarTask.
     */
    private void setUploadAvatarTask(MoLiaoUploadAvatarTaskInfo uploadAvatarTask) {
        if (Objects.equals(mUploadAvatarTask, uploadAvatarTask)) {
            return;
        }
        mUploadAvatarTask = uploadAvatarTask;
    }

    /**
     * Id 2 rewards are divided by the withdraw ratio and marked reward type 0; other ids keep
     * their raw number and use the id, cast to int, as the reward type.
     */
    private MoLiaoHomeTaskInfo resolveHomeTask(ListV2Bean.TaskBean taskBean) {
        MoLiaoHomeTaskInfo info = new MoLiaoHomeTaskInfo();
        info.setType(taskBean.getTaskInfo().getType());
        info.setTitle(taskBean.getTaskInfo().getTitle());
        if (taskBean.getTaskInfo().getRewardV2().getItem().getId() == 2L) {
            ConfigBean configBean = MoLiaoRepository.getInstance().getConfigFromLocal();
            info.setRewardType(0);
            info.setReward((double) (taskBean.getTaskInfo().getRewardV2().getItem().getNum()) / (double) configBean.getWithdrawRatio());
        } else {
            info.setRewardType((int)taskBean.getTaskInfo().getRewardV2().getItem().getId());
            info.setReward(taskBean.getTaskInfo().getRewardV2().getItem().getNum());
        }
        return info;
    }

    /**
     * Same reward conversion as resolveHomeTask, with the title used as the name.
     */
    private MoLiaoChatTaskInfo resolveChatTask(ListV2Bean.TaskBean taskBean) {
        MoLiaoChatTaskInfo info = new MoLiaoChatTaskInfo();
        info.setName(taskBean.getTaskInfo().getTitle());
        info.setType(taskBean.getTaskInfo().getType());
        if (taskBean.getTaskInfo().getRewardV2().getItem().getId() == 2L) {
            ConfigBean configBean = MoLiaoRepository.getInstance().getConfigFromLocal();
            info.setRewardType(0);
            info.setReward((double) taskBean.getTaskInfo().getRewardV2().getItem().getNum() / (double) configBean.getWithdrawRatio());
        } else {
            info.setRewardType((int)taskBean.getTaskInfo().getRewardV2().getItem().getId());
            info.setReward(taskBean.getTaskInfo().getRewardV2().getItem().getNum());
        }
        return info;
    }

    /**
     * Reward conversion matches resolveHomeTask. State: reward state 1 gives 2; below target gives
     * 0; otherwise 1, except that period 2 tasks stay 0. For example, with target 5, completion 5
     * and reward state 0, a period 1 task gets 1 and a period 2 task gets 0.
     */
    private MoLiaoMessageTaskInfo resolveMessageTask(ListV2Bean.TaskBean taskBean) {
        MoLiaoMessageTaskInfo info = new MoLiaoMessageTaskInfo();
        info.setId(taskBean.getTaskInfo().getId());
        info.setName(taskBean.getTaskInfo().getTitle());
        info.setType(taskBean.getTaskInfo().getType());
        if (taskBean.getTaskInfo().getRewardV2().getItem().getId() == 2L) {
            ConfigBean configBean = MoLiaoRepository.getInstance().getConfigFromLocal();
            info.setRewardType(0);
            info.setReward((double) taskBean.getTaskInfo().getRewardV2().getItem().getNum() / (double) configBean.getWithdrawRatio());
        } else {
            info.setRewardType((int)taskBean.getTaskInfo().getRewardV2().getItem().getId());
            info.setReward(taskBean.getTaskInfo().getRewardV2().getItem().getNum());
        }

        if (taskBean.getRewardState() == 1) {
            info.setState(2);
        } else if (taskBean.getCompleteValue() < taskBean.getTaskInfo().getTarget()) {
            info.setState(0);
        } else {
            if (taskBean.getTaskInfo().getPeriod() == 2) {
                info.setState(0);
            } else {
                info.setState(1);
            }
        }
        return info;
    }

    /**
     * Content is the title followed by a formatted reward: id 2 is divided by the withdraw ratio
     * and shown with two decimals in the fixed_rmb string, other ids show the raw number with no
     * decimals in the fixed_diamond string. Complete means completion value at or above target.
     */
    private MoLiaoUserInfoTaskInfoBean resolveUserInfoTask(ListV2Bean.TaskBean taskBean) {
        MoLiaoUserInfoTaskInfoBean infoBean = new MoLiaoUserInfoTaskInfoBean();
        infoBean.setType(taskBean.getTaskInfo().getType());
        if (taskBean.getTaskInfo().getRewardV2().getItem().getId() == 2L) {
            ConfigBean configBean = MoLiaoRepository.getInstance().getConfigFromLocal();
            double rewardNum = (double) taskBean.getTaskInfo().getRewardV2().getItem().getNum() / (double) configBean.getWithdrawRatio();
            infoBean.setContent(taskBean.getTaskInfo().getTitle() + String.format(
                    Locale.getDefault(),
                    Utils.getApp().getString(R.string.datacenter_mo_liao_task_reward_desc_fixed_rmb),
                    StringUtil.formatString(rewardNum, 2)));
        } else {
            double rewardNum = taskBean.getTaskInfo().getRewardV2().getItem().getNum();
            infoBean.setContent(taskBean.getTaskInfo().getTitle() + String.format(
                    Locale.getDefault(),
                    Utils.getApp().getString(R.string.datacenter_mo_liao_task_reward_desc_fixed_diamond),
                    StringUtil.formatString(rewardNum, 0)));
        }
        infoBean.setComplete(taskBean.getCompleteValue() >= taskBean.getTaskInfo().getTarget());
        return infoBean;
    }

    /**
     * Copies the task's details, progress, deadline and reward number for the task list. The state
     * follows the same rules as resolveMessageTask.
     */
    private MoLiaoTaskInfoBean.ItemBean resolveTaskInfo(ListV2Bean.TaskBean taskBean) {
        MoLiaoTaskInfoBean.ItemBean info = new MoLiaoTaskInfoBean.ItemBean();
        info.setId(taskBean.getTaskInfo().getId());
        info.setType(taskBean.getTaskInfo().getType());
        info.setTitle(taskBean.getTaskInfo().getTitle());
        info.setContent(taskBean.getTaskInfo().getContent());
        info.setReward(taskBean.getTaskInfo().getRewardV2());
        info.setRewardDesc(resolveTaskRewardDesc(taskBean.getTaskInfo().getRewardV2()));
        if (taskBean.getRewardState() == 1) {
            info.setState(2);
        } else if (taskBean.getCompleteValue() < taskBean.getTaskInfo().getTarget()) {
            info.setState(0);
        } else {
            if (taskBean.getTaskInfo().getPeriod() == 2) {
                info.setState(0);
            } else {
                info.setState(1);
            }
        }
        info.setTarget(taskBean.getTaskInfo().getTarget());
        info.setCompleteValue(taskBean.getCompleteValue());
        info.setDeadline(taskBean.getDeadline());
        info.setRewardNum(taskBean.getRewardNum());
        return info;
    }

    /**
     * The text depends on reward type. Type 1 formats the item's max into the random strings, type
     * 2 formats num into the per_minutes strings, and any other type formats num into the fixed
     * strings. Id 2 amounts are divided by the withdraw ratio with two decimals; others have no
     * decimals, except type 2 which uses two.
     */
    private String resolveTaskRewardDesc(ListV2Bean.TaskBean.TaskInfoBean.RewardBean rewardInfo) {
        switch (rewardInfo.getType()) {
            case 1:
                if (rewardInfo.getItem().getId() == 2L) {
                    ConfigBean configBean = MoLiaoRepository
                            .getInstance()
                            .getConfigFromLocal();
                    double rewardNum = (double) (rewardInfo.getItem().getMax()) / (double) configBean.getWithdrawRatio();
                    return String.format(Locale.getDefault(),
                            Utils.getApp().getString(R.string.datacenter_mo_liao_task_reward_desc_random_rmb),
                            StringUtil.formatString(rewardNum, 2));
                } else {
                    double rewardNum = rewardInfo.getItem().getMax();
                    return String.format(Locale.getDefault(),
                            Utils.getApp().getString(R.string.datacenter_mo_liao_task_reward_desc_random_diamond),
                            StringUtil.formatString(rewardNum, 0));
                }

            case 2:
                if (rewardInfo.getItem().getId() == 2L) {
                    ConfigBean configBean = MoLiaoRepository
                            .getInstance()
                            .getConfigFromLocal();
                    double rewardNum = (double) (rewardInfo.getItem().getNum()) / (double) configBean.getWithdrawRatio();
                    return String.format(Locale.getDefault(),
                            Utils.getApp().getString(R.string.datacenter_mo_liao_task_reward_desc_per_minutes_rmb),
                            StringUtil.formatString(rewardNum, 2));
                } else {
                    double rewardNum = rewardInfo.getItem().getNum();
                    return String.format(Locale.getDefault(),
                            Utils.getApp().getString(R.string.datacenter_mo_liao_task_reward_desc_per_minutes_diamond),
                            StringUtil.formatString(rewardNum, 2));
                }

            default: {
                if (rewardInfo.getItem().getId() == 2L) {
                    ConfigBean configBean = MoLiaoRepository
                            .getInstance()
                            .getConfigFromLocal();
                    double rewardNum = (double) (rewardInfo.getItem().getNum()) / (double) configBean.getWithdrawRatio();
                    return String.format(Locale.getDefault(),
                            Utils.getApp().getString(R.string.datacenter_mo_liao_task_reward_desc_fixed_rmb),
                            StringUtil.formatString(rewardNum, 2));
                } else {
                    double rewardNum = rewardInfo.getItem().getNum();
                    return String.format(
                            Locale.getDefault(),
                            Utils.getApp().getString(R.string.datacenter_mo_liao_task_reward_desc_fixed_diamond),
                            StringUtil.formatString(rewardNum, 0));
                }
            }
        }
    }

    /**
     * Handles action 1017 only. It starts a task refresh, parses the MQTT message JSON into
     * UserTaskCompletedNotify and builds the completion info from the notified task and reward
     * number. Every listener is told at once, without waiting for the refresh.
     */
    @Override
    public void handleNotify(int action, MQTTEvent event) {
        if (action == 1017) {
            mDisposable.add(refreshTasks()
                    .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "refreshTasks exception", e)));
            UserTaskCompletedNotify notify = new Gson().fromJson(event.getMessage(), UserTaskCompletedNotify.class);
            ListV2Bean.TaskBean.TaskInfoBean taskInfo = notify.getData().getTaskInfo();

            MoLiaoTaskCompleteInfo completeInfo = new MoLiaoTaskCompleteInfo();
            completeInfo.setTitle(taskInfo.getTitle());
            // Id 2 is divided by the withdraw ratio, given coin id 0 and formatted with two
            // decimals. Other ids keep their raw number, with the id, cast to int, as the coin id.
            if (taskInfo.getRewardV2().getItem().getId() == 2L) {
                ConfigBean configBean = MoLiaoRepository.getInstance().getConfigFromLocal();
                double rewardNum = (double) (notify.getData().getRewardNum()) / (double) configBean.getWithdrawRatio();
                completeInfo.setRewardCoinId(0);
                completeInfo.setRewardNum(rewardNum);
                completeInfo.setReceiveRewardDesc(String.format(Locale.getDefault(),
                        Utils.getApp().getString(R.string.datacenter_mo_liao_task_receive_reward_desc_rmb),
                        StringUtil.formatString(rewardNum, 2)));
            } else {
                completeInfo.setRewardCoinId((int)taskInfo.getRewardV2().getItem().getId());
                completeInfo.setRewardNum(notify.getData().getRewardNum());
                completeInfo.setReceiveRewardDesc(String.format(
                        Locale.getDefault(),
                        Utils.getApp().getString(R.string.datacenter_mo_liao_task_receive_reward_desc_diamond),
                        notify.getData().getRewardNum()));
            }

            for (MoLiaoTaskManagerListener l : new ArrayList<>(mListeners)) {
                l.onTasksCompleted(completeInfo);
            }
        }
    }

    /**
     * The three refreshes run independently; a failure in any of them is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        mDisposable.add(refreshTasks()
                .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "refreshTasks exception", e)));
        mDisposable.add(refreshRegisterActivity()
                .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "refreshRegisterActivity exception", e)));
        mDisposable.add(refreshSignInfo()
                .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "refreshSingInfo exception", e)));
    }

    /**
     * Cancels the three in-flight requests; through their doOnDispose, the subscriptions in
     * mDisposable see a canceled ApiException and log it. Then every cache and timer is cleared
     * and the empty values are pushed through the setters.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        if (mTaskDisposable != null) {
            mTaskDisposable.dispose();
        }
        if (mRegisterActivityDisposable != null) {
            mRegisterActivityDisposable.dispose();
        }
        if (mSignInfoDisposable != null) {
            mSignInfoDisposable.dispose();
        }
        // A disposed composite would dispose any later addition, so it is replaced; when nothing
        // was ever added, the existing one is kept.
        if (mDisposable.size() > 0) {
            mDisposable.dispose();
            mDisposable = new CompositeDisposable();
        }
        mTasks = null;
        mRegisterActivity = null;
        mSign = null;
        mTaskMap.clear();
        stopAllTimer();
        setTaskList(new MoLiaoTaskInfoBean(
                Collections.emptyList(),
                Collections.emptyList(),
                Collections.emptyList()));
        setHomeTask(null);
        // Runs before isChatTasksClosed is reset, so a chat view closed before logout gets no
        // extra null callback; the same ordering applies to the message tasks just below.
        setChatTask(null);
        isChatTasksClosed = false;
        setMessageTask(Collections.emptyList());
        isMessageTasksClosed = false;
        setUserInfoTask(Collections.emptyList());
        setUploadAvatarTask(null);
        isUploadAvatarTaskShowed = false;
    }


    /**
     * Callbacks run on the thread that caused the change; for refresh results that is the main
     * thread.
     */
    public interface MoLiaoTaskManagerListener {
        void onTaskListChanged(MoLiaoTaskInfoBean taskList);

        void onHomeTaskChanged(MoLiaoHomeTaskInfo homeTask);

        void onChatTaskChanged(MoLiaoChatTaskInfo chatTask);

        void onMessageTasksChanged(List<MoLiaoMessageTaskInfo> messageTasks);

        void onUserInfoTasksChanged(List<MoLiaoUserInfoTaskInfoBean> userInfoTasks);

        void onTasksCompleted(MoLiaoTaskCompleteInfo command);
    }
}
