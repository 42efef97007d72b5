package com.evdarex.datacenter.manager;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMReceiveMessageOptInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IErrorHandler;
import com.evdarex.core.utils.ScheduleTask;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.IImSDK;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MoLiaoFamilyInfoChangedEvent;
import com.evdarex.datacenter.event.UserExtendInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.event.UserInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.event.UserIntimacyInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.event.UserOnlineInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.BaseInfoBean;
import com.evdarex.datacenter.manager.beans.TUserIntimacyInfo;
import com.evdarex.datacenter.manager.beans.TUserOnlineInfo;
import com.evdarex.datacenter.notify.MoLiaoIMUnusedNotify;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoConversation;
import com.evdarex.datacenter.repository.beans.MoLiaoFamilyDetailBean;
import com.evdarex.datacenter.utils.IDConverterUtil;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 会话管理
 *
 * 功能说明：
 * 主要处理会话的获取、转换、逻辑判断以及监听变更
 *
 * 功能内容：
 * 1、获取 指定类型 的 会话列表
 * 2、操作 指定类型 的 单个 会话，如：置顶、设置免打扰
 * 3、过期会话清理
 */
public class MoLiaoConversationManager {
    /**
     *  未同步
     */
    public static final int STATE_NOT_SYNC = 0;
    /**
     *  同步中
     */
    public static final int STATE_SYNCING = 1;
    /**
     * 同步完成
     */
    public static final int STATE_SYNCED = 2;

    /**
     * Allowed values of mState. It moves NOT_SYNC to SYNCING when the full refresh task runs, then
     * to SYNCED on success or back to NOT_SYNC on failure or cancel.
     */
    @IntDef({
            STATE_NOT_SYNC,
            STATE_SYNCING,
            STATE_SYNCED,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
    }

    /**
     * Each callback receives the new list instance. The manager replaces its lists and does not
     * mutate them after handing them out, so a list a listener holds stays unchanged.
     */
    public interface Listener {
        void onConversationChanged(@NonNull MoLiaoConversationManager manager,
                                   @NonNull List<MoLiaoConversation> conversations);

        void onGreetConversationChanged(@NonNull MoLiaoConversationManager manager,
                                   @NonNull List<MoLiaoConversation> conversations);

        void onIntimacyConversationChanged(@NonNull MoLiaoConversationManager manager,
                                        @NonNull List<MoLiaoConversation> conversations);

        void onTotalUnreadCountChanged(@NonNull MoLiaoConversationManager manager,
                                       int totalUnreadCount);
    }

    private static final String TAG = MoLiaoConversationManager.class.getSimpleName();

    /**
     * Created on first access with no locking. The constructor registers an IM listener and three
     * EventBus subscriptions, and nothing here removes them.
     */
    private static MoLiaoConversationManager sInstance;

    private Listener mListener;

    // 普通会话列表
    private List<MoLiaoConversation> mConversations = new ArrayList<>();
    /**
     * Mirrors mConversations, keyed by conversation ID. The setters rebuild it, and the part
     * refresh merge uses it as its starting point. It must never be written apart from its list.
     */
    private final Map<String, MoLiaoConversation> mConversationMap = new HashMap<>();

    // 打招呼会话列表
    private List<MoLiaoConversation> mGreetConversations = new ArrayList<>();
    /**
     * Mirrors mGreetConversations, keyed by conversation ID. Only setGreetConversations rebuilds
     * it.
     */
    private final Map<String, MoLiaoConversation> mGreetConversationMap = new HashMap<>();

    // 亲密度会话列表
    private List<MoLiaoConversation> mIntimacyConversations = new ArrayList<>();
    /**
     * Mirrors mIntimacyConversations, keyed by conversation ID. Only setIntimacyConversations
     * rebuilds it.
     */
    private final Map<String, MoLiaoConversation> mIntimacyConversationMap = new HashMap<>();

    /**
     * Sum of unread counts over the normal list only, skipping muted conversations. Greet and
     * intimacy entries never add to it.
     */
    private int mTotalUnreadCount = 0;

    private @State int mState = STATE_NOT_SYNC;

    // 事件处理队列
    private CompositeDisposable mDisposable = new CompositeDisposable();

    // 刷新所有会话任务
    private ScheduleTask mTask;
    // 刷新所有会话，本地结果处理队列
    private Disposable mRefreshConversationListDisposable;
    // 刷新所有会话，外界结果集合
    private List<SingleEmitter<Boolean>> mRefreshConversationListEmitters = new LinkedList<>();

    // 刷新部分会话任务
    private ScheduleTask mPartTask;
    // 刷新部分会话，本地结果处理队列
    private Disposable mPartDisposable;
    // 刷新部分会话，等待合并列表
    private final Map<String, V2TIMConversation> mPartWaiting = new HashMap<>();
    // 刷新部分会话，正在刷新列表
    private final List<V2TIMConversation> mPartRefreshing = new LinkedList<>();

    public static MoLiaoConversationManager getInstance() {
        if (sInstance == null) {
            sInstance = new MoLiaoConversationManager();
        }
        return sInstance;
    }

    private MoLiaoConversationManager() {
        // 注册IM消息监听
        DataCenter.getInstance().getIMSDK().addListener(
                new IImSDK.IMSDKEventListenerAdapter() {
                    // Queues IM conversation updates for a partial merge. Only C2C conversations
                    // with a user ID and public groups with a group ID are kept. Other group types
                    // are ignored, and empty IDs are reported to the error handler and dropped.
                    @Override
                    public void onRefreshConversation(List<V2TIMConversation> list) {
                        super.onRefreshConversation(list);
                        final IErrorHandler errorHandler = CentralHub.getService(IErrorHandler.class);
                        boolean needRefreshMerge = false;
                        for (V2TIMConversation conversation : list) {
                            if (conversation.getType() == V2TIMConversation.V2TIM_C2C) {
                                if (TextUtils.isEmpty(conversation.getUserID())) {
                                    errorHandler.onC2CConversationUserIdEmpty(conversation);
                                } else {
                                    mPartWaiting.put(conversation.getConversationID(), conversation);
                                    needRefreshMerge = true;
                                }
                            } else if (Objects.equals(conversation.getGroupType(), V2TIMManager.GROUP_TYPE_PUBLIC)) {
                                if (TextUtils.isEmpty(conversation.getGroupID())) {
                                    errorHandler.onGroupConversationGroupIdEmpty(conversation);
                                } else {
                                    mPartWaiting.put(conversation.getConversationID(), conversation);
                                    needRefreshMerge = true;
                                }
                            }
                        }
                        // The merge is only requested when at least one usable conversation was
                        // queued.
                        if (needRefreshMerge) {
                            refreshPartConversations();
                        }
                    }

                    @Override
                    public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {
                        super.onMemberEnter(groupID, memberList);
                        if (TextUtils.isEmpty(groupID)) {
                            return;
                        }
                        if (Objects.equals(MoLiaoRepository.getInstance().getConfigFromLocal().getWorldChatRoom(), groupID)) {
                            return;
                        }
                        final @Nullable TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                        if (self == null) {
                            return;
                        }
                        final long selfId = self.getUserId();
                        boolean isSelfEnter = false;
                        for (V2TIMGroupMemberInfo member : memberList) {
                            // Empty member IDs are skipped before conversion, so only real IDs are
                            // compared with the self ID.
                            if (!TextUtils.isEmpty(member.getUserID()) && IDConverterUtil.getUserIdByIMId(member.getUserID()) == selfId) {
                                isSelfEnter = true;
                                break;
                            }
                        }
                        if (isSelfEnter) {
                            final long groupId = IDConverterUtil.getGroupIdByIMId(groupID);
                            // The result is only logged. A failure to pin does not reach any
                            // caller.
                            mDisposable.add(modifyGroupConversationTop(groupId, true)
                                    .subscribe(
                                            Functions.emptyConsumer(),
                                            throwable -> Log.e(TAG, "modifyGroupConversationTop exception", throwable)
                                    ));
                        }
                    }

                    @Override
                    public void onKickOffFromGroup(String groupID) {
                        super.onKickOffFromGroup(groupID);
                        if (TextUtils.isEmpty(groupID)) {
                            return;
                        }
                        final long groupId = IDConverterUtil.getGroupIdByIMId(groupID);
                        mDisposable.add(deleteConversationByGroupId(groupId)
                                .subscribe(
                                        Functions.emptyConsumer(),
                                        throwable -> Log.e(TAG, "deleteConversation exception", throwable)
                                ));
                    }

                    @Override
                    public void onGroupDismissed(String groupID, V2TIMGroupMemberInfo opUser) {
                        super.onGroupDismissed(groupID, opUser);
                        if (TextUtils.isEmpty(groupID)) {
                            return;
                        }
                        final long groupId = IDConverterUtil.getGroupIdByIMId(groupID);
                        mDisposable.add(deleteConversationByGroupId(groupId)
                                .subscribe(
                                        Functions.emptyConsumer(),
                                        throwable -> Log.e(TAG, "deleteConversation exception", throwable)
                                ));
                    }
                }
        );
        // 注册事件监听
        VerifyRepository.getInstance().getEventBus().register(this);
        UserRepository.getInstance().getEventBus().register(this);
        MoLiaoRepository.getInstance().getEventBus().register(this);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * 获取普通会话列表
     */
    public @NonNull List<MoLiaoConversation> getConversations() {
        if (mState == STATE_NOT_SYNC) {
            mDisposable.add(refreshAllConversations()
                    .subscribe(Functions.emptyConsumer(), throwable -> Log.e(TAG, "refreshAllConversations exception", throwable)));
        }
        return mConversations;
    }

    /**
     * 获取打招呼会话列表
     */
    public @NonNull List<MoLiaoConversation> getGreetConversations() {
        // Same lazy trigger as getConversations. Both getters can start a refresh, but
        // refreshAllConversations shares one task between them.
        if (mState == STATE_NOT_SYNC) {
            mDisposable.add(refreshAllConversations()
                    .subscribe(Functions.emptyConsumer(), throwable -> Log.e(TAG, "refreshAllConversations exception", throwable)));
        }
        return mGreetConversations;
    }

    /**
     * 获取亲密度会话列表
     */
    public @NonNull List<MoLiaoConversation> getIntimacyConversations() {
        return mIntimacyConversations;
    }

    /**
     * 获取会话总未读数
     */
    public int getTotalUnreadCount() {
        return mTotalUnreadCount;
    }

    /**
     * 全部标记已读
     */
    public void markAllReaded() {
        mDisposable.add(getConversationListFromIM()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(conversations -> {
                    List<SingleSource<? extends Boolean>> observables = new ArrayList<>();
                    for (V2TIMConversation conversation : conversations) {
                        if (conversation.getType() == V2TIMConversation.V2TIM_C2C) {
                            observables.add(markIMC2CMessagesAsRead(conversation.getUserID()));
                        } else if (Objects.equals(conversation.getGroupType(), V2TIMManager.GROUP_TYPE_PUBLIC)) {
                            observables.add(markIMGroupMessagesAsRead(conversation.getGroupID()));
                        }
                    }
                    // Single.zip over an empty source list would not emit true, so the
                    // no-conversation case returns directly.
                    if (observables.isEmpty()) {
                        return Single.just(true);
                    } else {
                        return Single.zip(observables, objects -> true);
                    }
                })
                .subscribe(
                        Functions.emptyConsumer(),
                        throwable -> Log.e(TAG, "markAllReaded exception", throwable)
                )
        );
    }

    /**
     * 删除用户消息会话
     */
    public Single<Boolean> deleteConversationByUserId(long userId) {
        boolean isNormalConversations = false;
        for (int i = 0, size = mConversations.size(); i < size; i++) {
            MoLiaoConversation conversation = mConversations.get(i);
            if (conversation.getC2c() == null) {
                continue;
            }
            if (conversation.getC2c().getUser().getUserId() != userId) {
                continue;
            }
            // A copy is edited and installed so the list already given to listeners stays
            // unchanged. Only the first match is removed.
            List<MoLiaoConversation> list = new ArrayList<>(mConversations);
            list.remove(i);
            setConversations(list);
            isNormalConversations = true;
            break;
        }
        if (isNormalConversations) {
            for (int i = 0, size = mIntimacyConversations.size(); i < size; i++) {
                MoLiaoConversation conversation = mIntimacyConversations.get(i);
                if (conversation.getC2c() == null) {
                    continue;
                }
                if (conversation.getC2c().getUser().getUserId() != userId) {
                    continue;
                }
                List<MoLiaoConversation> list = new ArrayList<>(mIntimacyConversations);
                list.remove(i);
                setIntimacyConversations(list);
                break;
            }
        } else {
            for (int i = 0, size = mGreetConversations.size(); i < size; i++) {
                MoLiaoConversation conversation = mGreetConversations.get(i);
                if (conversation.getC2c() == null) {
                    continue;
                }
                if (conversation.getC2c().getUser().getUserId() != userId) {
                    continue;
                }
                List<MoLiaoConversation> list = new ArrayList<>(mGreetConversations);
                list.remove(i);
                setGreetConversations(list);
                break;
            }
        }
        final String conversationId = IDConverterUtil.getIMConversationIdByUserId(userId);
        return deleteConversationByIMConversationId(conversationId);
    }

    /**
     * 删除群聊消息会话
     */
    private Single<Boolean> deleteConversationByGroupId(long groupId) {
        for (int i = 0, size = mConversations.size(); i < size; i++) {
            MoLiaoConversation conversation = mConversations.get(i);
            if (conversation.getGroup() == null) {
                continue;
            }
            if (conversation.getGroup().getGroupId() != groupId) {
                continue;
            }
            final List<MoLiaoConversation> list = new ArrayList<>(mConversations);
            list.remove(i);
            setConversations(list); // 删除群组聊天
            break;
        }
        final String conversationId = IDConverterUtil.getIMConversationIdByGroupId(groupId);
        return deleteConversationByIMConversationId(conversationId);
    }

    /**
     * Every IM failure becomes ApiException code 1 carrying the IM description. The IM error code
     * is not passed on.
     */
    private Single<Boolean> deleteConversationByIMConversationId(String conversationId) {
        return Single
                .create((SingleOnSubscribe<Boolean>) emitter -> V2TIMManager.getConversationManager()
                        .deleteConversation(conversationId, new V2TIMCallback() {
                            @Override
                            public void onSuccess() {
                                emitter.onSuccess(true);
                            }

                            @Override
                            public void onError(int code, String desc) {
                                emitter.onError(new ApiException(1, desc));
                            }
                        }))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取指定用户会话置顶状态
     */
    public Single<Boolean> getC2CConversationTop(long userId) {
        return Single.create((SingleOnSubscribe<Boolean>) emitter -> V2TIMManager.getConversationManager()
                .getConversation(IDConverterUtil.getIMConversationIdByUserId(userId), new V2TIMValueCallback<V2TIMConversation>() {
                    @Override
                    public void onSuccess(V2TIMConversation v2TIMConversation) {
                        emitter.onSuccess(v2TIMConversation.isPinned());
                    }

                    @Override
                    public void onError(int code, String desc) {
                        emitter.onSuccess(false);
                    }
                }))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 设置指定用户会话置顶状态
     */
    public Single<Boolean> modifyC2CConversationTop(long userId, boolean top) {
        return createC2CConversationIfNotExist(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(b -> Single.create((SingleOnSubscribe<Boolean>) emitter -> {
                    final String conversationId = IDConverterUtil.getIMConversationIdByUserId(userId);
                    V2TIMManager.getConversationManager()
                            .pinConversation(conversationId, top, new V2TIMCallback() {
                                @Override
                                public void onSuccess() {
                                    onConversationTopChanged(conversationId, top);
                                    emitter.onSuccess(true);
                                }

                                @Override
                                public void onError(int code, String desc) {
                                    emitter.onError(new ApiException(1, desc));
                                }
                            });
                })
                        .subscribeOn(AndroidSchedulers.mainThread())
                );
    }

    /**
     * 获取指定群组会话置顶状态
     */
    public Single<Boolean> getGroupConversationTop(long groupId) {
        return Single.create((SingleOnSubscribe<Boolean>) emitter -> V2TIMManager.getConversationManager()
                .getConversation(IDConverterUtil.getIMConversationIdByGroupId(groupId), new V2TIMValueCallback<V2TIMConversation>() {
                    @Override
                    public void onSuccess(V2TIMConversation v2TIMConversation) {
                        emitter.onSuccess(v2TIMConversation.isPinned());
                    }

                    @Override
                    public void onError(int code, String desc) {
                        emitter.onSuccess(false);
                    }
                }))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 设置指定群组会话置顶状态
     */
    public Single<Boolean> modifyGroupConversationTop(long groupId, boolean top) {
        return createGroupConversationIfNotExist(groupId)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(b -> Single.create((SingleOnSubscribe<Boolean>) emitter -> {
                    final String conversationId = IDConverterUtil.getIMConversationIdByGroupId(groupId);
                    V2TIMManager.getConversationManager()
                            .pinConversation(conversationId, top, new V2TIMCallback() {
                                @Override
                                public void onSuccess() {
                                    onConversationTopChanged(conversationId, top);
                                    emitter.onSuccess(true);
                                }

                                @Override
                                public void onError(int code, String desc) {
                                    emitter.onError(new ApiException(1, desc));
                                }
                            });
                })
                        .subscribeOn(AndroidSchedulers.mainThread())
                );
    }

    /**
     * 获取指定用户静音状态
     */
    public Single<Boolean> getC2CConversationMessageSilence(long userId) {
        return Single.create((SingleOnSubscribe<Boolean>) emitter -> V2TIMManager.getMessageManager()
                .getC2CReceiveMessageOpt(Collections.singletonList(IDConverterUtil.getIMIdByUserId(userId)),
                        new V2TIMValueCallback<List<V2TIMReceiveMessageOptInfo>>() {
                            @Override
                            public void onSuccess(List<V2TIMReceiveMessageOptInfo> result) {
                                emitter.onSuccess(result.get(0).getC2CReceiveMessageOpt() == V2TIMMessage.V2TIM_RECEIVE_NOT_NOTIFY_MESSAGE);
                            }

                            @Override
                            public void onError(int code, String desc) {
                                emitter.onError(new ApiException(1, desc));
                            }
                        }))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 设置指定用户静音状态
     */
    public Single<Boolean> modifyC2CConversationMessageSilence(long userId, boolean silence) {
        return Single.create((SingleOnSubscribe<Boolean>) emitter -> V2TIMManager.getMessageManager()
                .setC2CReceiveMessageOpt(Collections.singletonList(IDConverterUtil.getIMIdByUserId(userId)),
                        silence ? V2TIMMessage.V2TIM_RECEIVE_NOT_NOTIFY_MESSAGE : V2TIMMessage.V2TIM_RECEIVE_MESSAGE,
                        new V2TIMCallback() {
                            @Override
                            public void onSuccess() {
                                emitter.onSuccess(true);
                            }

                            @Override
                            public void onError(int code, String desc) {
                                emitter.onError(new ApiException(1, desc));
                            }
                        }))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取指定群组静音状态
     */
    public Single<Boolean> getGroupConversationMessageSilence(long groupId) {
        // Reads the first group result for the single queried ID. Silent means the group's receive
        // option is NOT_NOTIFY.
        return getGroupInfosFromIM(Collections.singletonList(IDConverterUtil.getIMIdByGroupId(groupId)))
                .map(list -> list.get(0).getGroupInfo().getRecvOpt() == V2TIMMessage.V2TIM_RECEIVE_NOT_NOTIFY_MESSAGE);
    }

    /**
     * 设置指定群组静音状态
     */
    public Single<Boolean> modifyGroupConversationMessageSilence(long groupId, boolean silence) {
        return Single.create((SingleOnSubscribe<Boolean>) emitter -> V2TIMManager.getMessageManager()
                .setGroupReceiveMessageOpt(IDConverterUtil.getIMIdByGroupId(groupId),
                        silence ? V2TIMMessage.V2TIM_RECEIVE_NOT_NOTIFY_MESSAGE : V2TIMMessage.V2TIM_RECEIVE_MESSAGE,
                        new V2TIMCallback() {
                            @Override
                            public void onSuccess() {
                                emitter.onSuccess(true);
                            }

                            @Override
                            public void onError(int code, String desc) {
                                emitter.onError(new ApiException(1, desc));
                            }
                        }))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 刷新所有会话
     */
    public Single<Boolean> refreshAllConversations() {
        // Every subscriber's emitter is queued, and one lazily built task serves all of them. Each
        // call reschedules the same task. Subscribers that arrive before a run completes all get
        // that run's result.
        return Single
                .create((SingleOnSubscribe<Boolean>) emitter -> {
                    mRefreshConversationListEmitters.add(emitter);
                    if (mTask == null) {
                        mTask = new ScheduleTask(() -> { // 构建任务
                            mState = STATE_SYNCING;
                            cancelRefreshPart();
                            // A fetch still in flight is disposed so its result cannot overwrite
                            // the newer one.
                            if (mRefreshConversationListDisposable != null) { // 取消上一次未执行完成的刷新
                                mRefreshConversationListDisposable.dispose();
                                mRefreshConversationListDisposable = null;
                            }
                            mRefreshConversationListDisposable = getConversationListFromIM()
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .flatMap(v2TIMConversations -> prepareConversationInfo(v2TIMConversations, true))
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(info -> {
                                        // Indexes 0, 1 and 2 are the normal, greet and intimacy
                                        // lists built by convertConversations. Each goes through
                                        // the expiry filter, which also deletes expired ones in
                                        // IM, before it is sorted.
                                        final List<List<MoLiaoConversation>> results = convertConversations(info);
                                        setConversations(
                                                sortConversations(
                                                        filterExpiredConversations(results.get(0)).first
                                                )
                                        );
                                        setGreetConversations(
                                                sortConversations(
                                                        filterExpiredConversations(results.get(1)).first
                                                )
                                        );
                                        setIntimacyConversations(
                                                sortConversations(
                                                        filterExpiredConversations(results.get(2)).first
                                                )
                                        );
                                        mRefreshConversationListDisposable = null;
                                        mState = STATE_SYNCED;
                                        // The field is swapped before notifying, so a subscription
                                        // made from inside onSuccess lands in the fresh list and
                                        // waits for the next run.
                                        final List<SingleEmitter<Boolean>> copyRefreshEmitters = new ArrayList<>(mRefreshConversationListEmitters);
                                        mRefreshConversationListEmitters = new LinkedList<>();
                                        for (SingleEmitter<Boolean> emitter2 : copyRefreshEmitters) {
                                            emitter2.onSuccess(true);
                                        }
                                        // Merges conversation updates that arrived while the full
                                        // sync was running.
                                        refreshPartConversations();
                                    }, throwable -> {
                                        mRefreshConversationListDisposable = null;
                                        // Falling back to NOT_SYNC lets the next getConversations
                                        // or getGreetConversations call retry.
                                        mState = STATE_NOT_SYNC;
                                        final List<SingleEmitter<Boolean>> copyRefreshEmitters = new ArrayList<>(mRefreshConversationListEmitters);
                                        mRefreshConversationListEmitters = new LinkedList<>();
                                        for (SingleEmitter<Boolean> emitter2 : copyRefreshEmitters) {
                                            emitter2.onError(throwable);
                                        }
                                        refreshPartConversations();
                                    });
                        }, 500);
                    }
                    mTask.schedule();
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 取消刷新所有会话
     */
    private void cancelRefreshAll() {
        if (mTask != null) {
            mTask.cancel();
        }
        if (mRefreshConversationListDisposable != null) {
            mRefreshConversationListDisposable.dispose();
            mRefreshConversationListDisposable = null;
            mState = STATE_NOT_SYNC;
            final List<SingleEmitter<Boolean>> copyRefreshEmitters = new ArrayList<>(mRefreshConversationListEmitters);
            mRefreshConversationListEmitters = new LinkedList<>();
            for (SingleEmitter<Boolean> emitter : copyRefreshEmitters) {
                emitter.onError(new ApiException(-1, Utils.getApp().getString(R.string.datacenter_http_canceled)));
            }
        }
    }

    /**
     * 刷新部分会话
     */
    private void refreshPartConversations() {
        if (mPartTask == null) {
            mPartTask = new ScheduleTask(() -> { // 构建任务
                if (mPartDisposable != null) { // 取消上一次未执行完成的刷新
                    mPartDisposable.dispose();
                    mPartDisposable = null;
                }
                // An interrupted batch goes back into the queue. A newer copy already waiting
                // under the same conversation ID takes precedence.
                if (!mPartRefreshing.isEmpty()) { // 刷新取消 需要回到等待结合中
                    for (V2TIMConversation conversation : mPartRefreshing) {
                        if (!mPartWaiting.containsKey(conversation.getConversationID())) {
                            mPartWaiting.put(conversation.getConversationID(), conversation);
                        }
                    }
                    mPartRefreshing.clear();
                }
                // With nothing queued, the run ends and any previous partial result stays in
                // place.
                if (mPartWaiting.isEmpty()) {
                    return;
                }
                mPartRefreshing.addAll(mPartWaiting.values());
                mPartWaiting.clear();
                // prepareConversationInfo copies the entries into its own lists, so clearing
                // mPartRefreshing in the callback does not affect the info being converted.
                mPartDisposable = prepareConversationInfo(mPartRefreshing, false)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe(info -> {
                            // 刷新完成后，重置标记
                            mPartDisposable = null;
                            // 刷新完成后，清理已经刷新列表
                            mPartRefreshing.clear();
                            final List<List<MoLiaoConversation>> results = convertConversations(info);
                            // 开始聚合合并
                            boolean normalChanged = false;
                            boolean greetChanged = false;
                            boolean intimacyChanged = false;
                            // 筛选出新的普通会话，新的打招呼会话，需要删除的会话
                            Pair<List<MoLiaoConversation>, List<MoLiaoConversation>> temp = filterExpiredConversations(results.get(0));
                            final List<MoLiaoConversation> newNormalList = temp.first;
                            final List<MoLiaoConversation> removeList = new LinkedList<>(temp.second);
                            temp = filterExpiredConversations(results.get(1));
                            final List<MoLiaoConversation> newGreetList = temp.first;
                            removeList.addAll(temp.second);
                            final List<MoLiaoConversation> newIntimacyList = filterExpiredConversations(results.get(2)).first;
                            // 拷贝一份当前的会话列表进行合并
                            final Map<String, MoLiaoConversation> normalMap = new HashMap<>(mConversationMap);
                            final Map<String, MoLiaoConversation> greetMap = new HashMap<>(mGreetConversationMap);
                            final Map<String, MoLiaoConversation> intimacyMap = new HashMap<>(mIntimacyConversationMap);
                            // 删除列表需要从各会话列表中删除
                            for (MoLiaoConversation conversation : removeList) {
                                if (normalMap.remove(conversation.getConversationId()) != null) {
                                    normalChanged = true;
                                }
                                if (greetMap.remove(conversation.getConversationId()) != null) {
                                    greetChanged = true;
                                }
                                if (intimacyMap.remove(conversation.getConversationId()) != null) {
                                    intimacyChanged = true;
                                }
                            }
                            // 已有的通讯列表是被覆盖更新
                            for (MoLiaoConversation conversation : newNormalList) {
                                final String conversationId = conversation.getConversationId();
                                normalMap.put(conversationId, conversation);
                                if (greetMap.remove(conversationId) != null) {
                                    greetChanged = true;
                                }
                                // 亲密度为空或为0的，从亲密度会话列表中删除
                                if (conversation.getC2c() != null
                                        && (conversation.getC2c().getIntimacy() == null || conversation.getC2c().getIntimacy() == 0)
                                        && intimacyMap.remove(conversationId) != null) {
                                    intimacyChanged = true;
                                }
                                normalChanged = true;
                            }
                            // 新的打招呼列表覆盖更新
                            for (MoLiaoConversation conversation : newGreetList) {
                                final String conversationId = conversation.getConversationId();
                                if (normalMap.remove(conversationId) != null) {
                                    normalChanged = true;
                                }
                                greetMap.put(conversation.getConversationId(), conversation);
                                if (intimacyMap.remove(conversationId) != null) {
                                    intimacyChanged = true;
                                }
                                greetChanged = true;
                            }
                            //新的亲密度列表覆盖更新
                            for (MoLiaoConversation conversation : newIntimacyList) {
                                intimacyMap.put(conversation.getConversationId(), conversation);
                                intimacyChanged = true;
                            }
                            // Only touched lists are re-sorted and installed. setConversations
                            // also recomputes the unread total.
                            if (normalChanged) {
                                setConversations(sortConversations(new ArrayList<>(normalMap.values())));
                            }
                            if (greetChanged) {
                                setGreetConversations(sortConversations(new ArrayList<>(greetMap.values())));
                            }
                            if (intimacyChanged) {
                                setIntimacyConversations(sortConversations(new ArrayList<>(intimacyMap.values())));
                            }
                        }, throwable -> {
                            // Failed items go back to the queue unless a newer copy is already
                            // waiting. The queue is not rescheduled here, so they wait for the
                            // next trigger.
                            mPartDisposable = null;
                            // 异常时，把正在刷新的列表合并到等待列表中，清空正在刷新的列表
                            for (V2TIMConversation conversation : mPartRefreshing) {
                                if (!mPartWaiting.containsKey(conversation.getConversationID())) {
                                    mPartWaiting.put(conversation.getConversationID(), conversation);
                                }
                            }
                            mPartRefreshing.clear();
                        });
            }, 500);
        }
        // 如果正在刷新所有会话，则暂停刷新部分会话
        if (mState == STATE_SYNCING) {
            return;
        }
        mPartTask.schedule();
    }

    /**
     * 取消刷新部分会话
     */
    private void cancelRefreshPart() {
        if (mPartDisposable != null) {
            mPartDisposable.dispose();
            mPartDisposable = null;
        }
        mPartWaiting.clear();
        mPartRefreshing.clear();
    }

    /**
     * Returns (kept, expired). Group conversations are always kept. A C2C conversation expires
     * only when it has a last message, that message is at least the expiry age old, its intimacy
     * is known, and that intimacy is not above intimacyLimit. Each expired one is also deleted in
     * IM in the background. Empty input comes back as the same list instance.
     */
    private Pair<List<MoLiaoConversation>, List<MoLiaoConversation>> filterExpiredConversations(List<MoLiaoConversation> list) {
        if (list.isEmpty()) {
            return new Pair<>(list, Collections.emptyList());
        }
        final List<MoLiaoConversation> returnList = new LinkedList<>();
        final List<MoLiaoConversation> deleteList = new LinkedList<>();
        final long now = CommonRepository.getInstance().getServerTime();
        // The config value counts hours. For example, 72 gives 72 × 3,600,000 = 259,200,000 ms.
        // The long literal keeps the multiplication in long arithmetic.
        final long expire = CommonRepository.getInstance().getServerConfigFromLocal().getData().getConversationETh() * (60 * 60 * 1000L);
        final double intimacyLimit = CommonRepository.getInstance().getServerConfigFromLocal().getData().getIntimacyLimit();
        for (MoLiaoConversation conversation : list) {
            if (conversation.getC2c() == null) { // 群聊不处理
                returnList.add(conversation);
                continue;
            }
            final V2TIMMessage msg = conversation.getLastMessage();
            if (msg == null // 没有消息，则肯定不过期
                    || now - msg.getTimestamp() * 1000L < expire // 减去最后会话时间，是否超时
                    || conversation.getC2c().getIntimacy() == null // 亲密度字段为空，则不过期
                    || conversation.getC2c().getIntimacy() > intimacyLimit) { // 亲密度有值，但已经超阈值，也不过期
                returnList.add(conversation);
                continue;
            }
            // 过期会话，则删除
            mDisposable.add(deleteConversationByIMConversationId(conversation.getConversationId())
                    .subscribe(
                            Functions.emptyConsumer(),
                            throwable -> Log.e(TAG, "deleteConversationByIMConversationId exception", throwable)
                    ));
            deleteList.add(conversation);
        }
        return new Pair<>(returnList, deleteList);
    }

    /**
     * 准备刷新数据
     */
    private Single<ConversationPrepareInfo> prepareConversationInfo(@NonNull List<V2TIMConversation> conversations,
                                                                    boolean isFromRefreshAll) {
        // 获取指定会话中的用户，群组信息
        final Long selfFamilyId = SelfRepository.getInstance().getSelfFamilyIdFromLocal();
        V2TIMConversation tempConversation = null;
        final List<V2TIMConversation> c2cConversations = new ArrayList<>();
        final List<Long> uids = new ArrayList<>();
        for (V2TIMConversation conversation : conversations) {
            if (conversation.getType() == V2TIMConversation.V2TIM_C2C) {
                c2cConversations.add(conversation);
                uids.add(IDConverterUtil.getUserIdByIMId(conversation.getUserID()));
            } else if (Objects.equals(conversation.getGroupType(), V2TIMManager.GROUP_TYPE_PUBLIC)) {
                if (selfFamilyId != null && IDConverterUtil.getGroupIdByIMId(conversation.getGroupID()) == selfFamilyId) {
                    tempConversation = conversation;
                }
            }
        }
        // No C2C work and no family work, so there is nothing to fetch and the info is returned
        // with empty lists.
        if (c2cConversations.isEmpty() && // 没有私聊会话
                (selfFamilyId == null || (tempConversation == null && !isFromRefreshAll))) { // 家族群组会话不处理
            // 没有用户会话 & 不需要家族群组处理，直接结束
            final ConversationPrepareInfo info = new ConversationPrepareInfo();
            info.isFromRefreshAll = isFromRefreshAll;
            info.familyId = selfFamilyId;
            info.c2cConversations = Collections.emptyList();
            info.uids = Collections.emptyList();
            return Single.just(info);
        }
        final ConversationPrepareInfo info = new ConversationPrepareInfo();
        info.isFromRefreshAll = isFromRefreshAll;
        info.familyId = selfFamilyId;
        info.c2cConversations = c2cConversations;
        info.uids = uids;
        // C2C work only. familyDetail and timGroupInfo stay null, and convertConversations skips
        // the family entry under the same condition.
        if (selfFamilyId == null || // 没有家族群组
                (tempConversation == null && !isFromRefreshAll)) { // 家族群组不处理
            // 只处理 没有家族群组 或者 不需要处理群组
            return Single.just(info);
        }
        info.groupConversation = tempConversation;
        // If either request fails, the whole preparation fails, and with it the full or partial
        // refresh that called it.
        return Single.zip(
                MoLiaoRepository.getInstance().getFamilyDetail(selfFamilyId),
                getGroupInfosFromIM(Collections.singletonList(IDConverterUtil.getIMIdByGroupId(selfFamilyId)))
                        .map(timGroupInfoResults -> timGroupInfoResults.get(0)),
                (familyDetail, groupResult) -> {
                    info.familyDetail = familyDetail;
                    info.timGroupInfo = groupResult;
                    return info;
                }
        );
    }

    /**
     * Carrier from prepareConversationInfo to convertConversations. groupConversation is null when
     * the family conversation is absent from the input. familyDetail and timGroupInfo are set only
     * when the family was fetched.
     */
    private static class ConversationPrepareInfo {
        private boolean isFromRefreshAll;
        private Long familyId;
        private List<V2TIMConversation> c2cConversations;
        private List<Long> uids;
        private V2TIMConversation groupConversation;
        private MoLiaoFamilyDetailBean familyDetail;
        private V2TIMGroupInfoResult timGroupInfo;
    }

    /**
     * 聚合处理，特殊处理群聊，转换会话列表 为 普通会话列表，打招呼会话列表，亲密度会话列表
     */
    private List<List<MoLiaoConversation>> convertConversations(ConversationPrepareInfo info) {
        final boolean isFromRefreshAll = info.isFromRefreshAll;
        final Long familyId = info.familyId;
        final List<V2TIMConversation> c2cConversations = info.c2cConversations;
        // Copied because the family group's last sender is appended below. Extend, online and
        // intimacy data are fetched before that append, so for the sender only basic user info is
        // loaded.
        final List<Long> uids = new ArrayList<>(info.uids);
        final V2TIMConversation groupConversation = info.groupConversation;
        final MoLiaoFamilyDetailBean familyDetail = info.familyDetail;
        final V2TIMGroupInfoResult groupResult = info.timGroupInfo;
        // 扩展用户信息
        final List<TUserExtendInfo> extendInfos = UserRepository.getInstance()
                .getUserExtendInfosNullable(uids);
        Map<Long, TUserExtendInfo> extendInfoMap = new HashMap<>(uids.size());
        for (TUserExtendInfo userExtendInfo : extendInfos) {
            if (userExtendInfo == null) {
                continue;
            }
            extendInfoMap.put(userExtendInfo.getUserId(), userExtendInfo);
        }
        // 在线用户信息
        final List<TUserOnlineInfo> onlineInfos = UserRepository.getInstance()
                .getUserOnlineInfosNullable(new HashSet<>(uids), isFromRefreshAll);
        Map<Long, Boolean> onlineInfoMap = new HashMap<>(onlineInfos.size());
        for (TUserOnlineInfo userOnlineInfo : onlineInfos) {
            if (userOnlineInfo == null) {
                continue;
            }
            onlineInfoMap.put(userOnlineInfo.getUserId(), userOnlineInfo.isOnline());
        }
        // 亲密度用户信息
        final List<TUserIntimacyInfo> intimacyInfos = UserRepository.getInstance()
                .getUserIntimacyInfosNullable(new HashSet<>(uids), isFromRefreshAll);
        Map<Long, Double> intimacyInfoMap = new HashMap<>(intimacyInfos.size());
        for (TUserIntimacyInfo userIntimacyInfo : intimacyInfos) {
            if (userIntimacyInfo == null) {
                continue;
            }
            intimacyInfoMap.put(userIntimacyInfo.getUserId(), userIntimacyInfo.getIntimacy());
        }
        // 取出群组最后一条信息，并获取最后发送者UID，作为最后一条信息展示
        final IImSDK sdk = DataCenter.getInstance().getIMSDK();
        if (groupConversation != null) {
            final V2TIMMessage lastMsg = groupConversation.getLastMessage();
            if (lastMsg != null) {
                if (TextUtils.isEmpty(lastMsg.getSender())) {
                    CentralHub.getService(IErrorHandler.class).onMessageSenderEmpty(lastMsg);
                } else {
                    if (!sdk.isNotCareMessage(lastMsg) // 当前消息是否是正常消息
                            && !lastMsg.isSelf() // 不是本人消息
                            && !"administrator".equals(lastMsg.getSender())) { // 不是客服
                        uids.add(IDConverterUtil.getUserIdByIMId(lastMsg.getSender()));
                    }
                }
            }
        }
        // 用户信息，本地信息
        final List<TUser> users = UserRepository.getInstance().getUserInfosNullable(uids);
        Map<Long, TUser> normalUserMap = new HashMap<>();
        for (TUser user : users) {
            if (user == null) {
                continue;
            }
            normalUserMap.put(user.getUserId(), user);
        }

        List<MoLiaoConversation> normalList = new LinkedList<>();
        List<MoLiaoConversation> greetList = new LinkedList<>();
        List<MoLiaoConversation> intimacyList = new LinkedList<>();

        final TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // 用户会话
        for (V2TIMConversation userConversation : c2cConversations) {
            // A conversation whose last message is a not-care message has that message deleted
            // locally and is left out of every list in this result.
            if (userConversation.getLastMessage() != null && sdk.isNotCareMessage(userConversation.getLastMessage())) {
                sdk.deleteMessageFromLocalStorage(userConversation.getLastMessage(), null);
                // 忽略不规范消息
                continue;
            }
            final MoLiaoConversation moLiaoConversation = new MoLiaoConversation();
            moLiaoConversation.setConversationId(userConversation.getConversationID());
            final long userId = IDConverterUtil.getUserIdByIMId(userConversation.getUserID());
            TUser user = normalUserMap.get(userId);
            if (user == null) { // 未拉取到用户信息，也要返回到数据里面
                user = TUser.newInstance(userId);
            }
            final MoLiaoConversation.C2CConversation c2CConversation = new MoLiaoConversation.C2CConversation();
            c2CConversation.setUser(user);
            // 额外可选字段
            TUserExtendInfo extendInfo = extendInfoMap.get(userId);
            if (extendInfo != null) {
                c2CConversation.setLocation(extendInfo.getCity());
            }
            Boolean online = onlineInfoMap.get(userId);
            // Unknown online state is shown as offline.
            c2CConversation.setOnline(online != null && online);
            Double intimacy = intimacyInfoMap.get(userId);
            c2CConversation.setIntimacy(intimacy);
            moLiaoConversation.setC2c(c2CConversation);
            moLiaoConversation.setUnreadNum(userConversation.getUnreadCount());
            moLiaoConversation.setMute(userConversation.getRecvOpt() == V2TIMMessage.V2TIM_RECEIVE_NOT_NOTIFY_MESSAGE);
            moLiaoConversation.setTop(userConversation.isPinned());
            final V2TIMMessage msg = userConversation.getLastMessage();
            moLiaoConversation.setLastMessage(msg);
            if (msg != null) {
                moLiaoConversation.setTime(msg.getTimestamp() * 1000L);
                moLiaoConversation.setBrief(sdk.resolveMessageBrief(msg));
                // 如果自己性别为0&亲密度不大于0&是招呼消息，则进入招呼列表
                if (self != null &&
                        self.getGender() == 0 &&
                        c2CConversation.getIntimacy() != null &&
                        !(c2CConversation.getIntimacy() > 0) &&
                        sdk.isGreetMessage(msg)) {
                    greetList.add(moLiaoConversation);
                } else {
                    normalList.add(moLiaoConversation);
                }
            } else {
                normalList.add(moLiaoConversation);
            }
            // The intimacy list gets its own MoLiaoConversation instance built from the normal or
            // greet entry.
            if (c2CConversation.getIntimacy() != null && c2CConversation.getIntimacy() > 0) {
                intimacyList.add(new MoLiaoConversation(moLiaoConversation));
            }
        }
        // 社群会话
        if (familyId != null && (groupConversation != null || isFromRefreshAll)) {
            final MoLiaoConversation moLiaoConversation = new MoLiaoConversation();
            moLiaoConversation.setConversationId(IDConverterUtil.getIMConversationIdByGroupId(familyId));
            final MoLiaoConversation.GroupConversation groupConversation2 = new MoLiaoConversation.GroupConversation();
            groupConversation2.setGroupId(familyId);
            groupConversation2.setName(familyDetail.getName());
            groupConversation2.setAvatar(familyDetail.getPortrait());
            groupConversation2.setLevel(familyDetail.getLevel().getLevel());
            moLiaoConversation.setGroup(groupConversation2);
            if (groupConversation != null) {
                // Any pending @ info for the group sets atMine.
                groupConversation2.setAtMine(!groupConversation.getGroupAtInfoList().isEmpty());
                final V2TIMMessage msg = groupConversation.getLastMessage();
                moLiaoConversation.setLastMessage(msg);
                TUser sender = null;
                if (msg != null) {
                    moLiaoConversation.setTime(msg.getTimestamp() * 1000L);
                    if (!TextUtils.isEmpty(msg.getSender())) {
                        if (sdk.isNotCareMessage(msg)) {
                            sdk.deleteMessageFromLocalStorage(msg, null);
                            // 忽略不规范消息
                        } else {
                            CharSequence brief = sdk.resolveMessageBrief(msg);
                            if (!msg.isSelf() && !"administrator".equals(msg.getSender())) { // 本人消息，客服消息，不显示昵称
                                sender = normalUserMap.get(IDConverterUtil.getUserIdByIMId(msg.getSender()));
                            }
                            // When the sender is self, administrator or not loaded, or the message
                            // was revoked locally, the brief has no name prefix.
                            if (sender == null || msg.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED) {
                                moLiaoConversation.setBrief(brief);
                            } else {
                                moLiaoConversation.setBrief(sender.getShowName() + "：" + brief);
                            }
                        }
                    }
                }
                moLiaoConversation.setUnreadNum(groupConversation.getUnreadCount());
                moLiaoConversation.setTop(groupConversation.isPinned());
            }
            // 群信息
            if (groupResult.getResultCode() == 0) {
                moLiaoConversation.setMute(groupResult.getGroupInfo().getRecvOpt() == V2TIMMessage.V2TIM_RECEIVE_NOT_NOTIFY_MESSAGE);
            }
            normalList.add(moLiaoConversation);
        }
        List<List<MoLiaoConversation>> result = new ArrayList<>(3);
        result.add(normalList);
        result.add(greetList);
        result.add(intimacyList);
        return result;
    }

    /**
     * 会话排序
     */
    private List<MoLiaoConversation> sortConversations(List<MoLiaoConversation> elements) {
        // 按：(1)置顶，未置顶 (2)消息时间倒序 (3)会话ID正序 排序
        Collections.sort(elements, (o1, o2) -> {
            if (o1.isTop() == o2.isTop()) { // 置顶相同（同置顶或同没置顶）
                if (Objects.equals(o2.getTime(), o1.getTime())) {
                    return o1.getConversationId().compareTo(o2.getConversationId());
                }
                if (o1.getTime() == null) {
                    return 1;
                } else if (o2.getTime() == null) {
                    return -1;
                } else if (o1.getTime() < o2.getTime()) {
                    return 1;
                }
                return -1;
            }
            return !o1.isTop() ? 1 : -1;
        });
        return elements;
    }

    /**
     * 从IM中获取会话列表
     */
    private Single<List<V2TIMConversation>> getConversationListFromIM() {
        return Single.create((SingleOnSubscribe<List<V2TIMConversation>>) emitter -> V2TIMManager.getConversationManager()
                .getConversationList(0, Integer.MAX_VALUE, new V2TIMValueCallback<V2TIMConversationResult>() {
                    @Override
                    public void onSuccess(V2TIMConversationResult v2TIMConversationResult) {
                        // Copied so entries can be removed without touching the SDK's result list.
                        final List<V2TIMConversation> conversations = new ArrayList<>(v2TIMConversationResult.getConversationList());
                        final IErrorHandler errorHandler = CentralHub.getService(IErrorHandler.class);
                        for (int i = conversations.size() - 1; i >= 0; i--) { // 从后往前遍历，避免移除元素后出现错误
                            V2TIMConversation conversation = conversations.get(i);
                            if (conversation.getType() == V2TIMConversation.V2TIM_C2C) {
                                if (TextUtils.isEmpty(conversation.getUserID())) {
                                    conversations.remove(i);
                                    errorHandler.onC2CConversationUserIdEmpty(conversation);
                                }
                            } else if (TextUtils.isEmpty(conversation.getGroupID())) {
                                conversations.remove(i);
                                errorHandler.onGroupConversationGroupIdEmpty(conversation);
                            }
                        }
                        emitter.onSuccess(conversations);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        emitter.onError(new ApiException(1, desc));
                    }
                }))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    private Single<List<V2TIMGroupInfoResult>> getGroupInfosFromIM(List<String> imFamilyIds) {
        return Single.create((SingleOnSubscribe<List<V2TIMGroupInfoResult>>) emitter -> V2TIMManager.getGroupManager()
                .getGroupsInfo(imFamilyIds, new V2TIMValueCallback<List<V2TIMGroupInfoResult>>() {
                    @Override
                    public void onSuccess(List<V2TIMGroupInfoResult> v2TIMGroupInfoResults) {
                        emitter.onSuccess(v2TIMGroupInfoResults);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        emitter.onError(new ApiException(1, desc));
                    }
                }))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * C2C消息标记已读
     */
    private Single<Boolean> markIMC2CMessagesAsRead(String imUserId) {
        return Single.create((SingleOnSubscribe<Boolean>) emitter -> DataCenter.getInstance().getIMSDK()
                .markC2CMessageAsRead(imUserId, new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        emitter.onSuccess(true);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        emitter.onError(new ApiException(1, desc));
                    }
                }))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Group消息标记已读
     */
    private Single<Boolean> markIMGroupMessagesAsRead(String imFamilyId) {
        return Single.create((SingleOnSubscribe<Boolean>) emitter -> DataCenter.getInstance().getIMSDK()
                .markGroupMessageAsRead(imFamilyId, new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        emitter.onSuccess(true);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        emitter.onError(new ApiException(1, desc));
                    }
                }))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 如果IM会话列表不存在该用户会话，则创建一个
     */
    private Single<Boolean> createC2CConversationIfNotExist(long userId) {
        return getConversationListFromIM()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(conversations -> {
                    boolean isExist = false;
                    for (V2TIMConversation conversation : conversations) {
                        if (conversation.getType() != V2TIMConversation.V2TIM_C2C) {
                            continue;
                        }
                        if (IDConverterUtil.getUserIdByIMId(conversation.getUserID()) != userId) {
                            continue;
                        }
                        isExist = true;
                        break;
                    }
                    if (isExist) {
                        return Single.just(true);
                    }
                    return createC2CConversation(userId);
                });
    }

    /**
     * 如果IM会话列表不存在该群会话，则创建一个
     */
    private Single<Boolean> createGroupConversationIfNotExist(long groupId) {
        return getConversationListFromIM()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(conversations -> {
                    boolean isExist = false;
                    for (V2TIMConversation conversation : conversations) {
                        if (conversation.getType() != V2TIMConversation.V2TIM_GROUP) {
                            continue;
                        }
                        if (!Objects.equals(conversation.getGroupType(), V2TIMManager.GROUP_TYPE_PUBLIC)) {
                            continue;
                        }
                        if (IDConverterUtil.getGroupIdByIMId(conversation.getGroupID()) != groupId) {
                            continue;
                        }
                        isExist = true;
                        break;
                    }
                    if (isExist) {
                        return Single.just(true);
                    }
                    return createGroupConversation(groupId);
                });
    }

    /**
     * 创建个人会话
     */
    private Single<Boolean> createC2CConversation(long userId) {
        return Single.create((SingleOnSubscribe<Boolean>) emitter -> {
            final TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
            if (self == null) {
                emitter.onError(new ApiException(1, Utils.getApp().getString(R.string.datacenter_http_code_failed)));
                return;
            }
            final MoLiaoIMUnusedNotify data = new MoLiaoIMUnusedNotify().init();
            final V2TIMMessage msg = V2TIMManager.getMessageManager()
                    .createCustomMessage(new Gson().toJson(data).getBytes());
            final String imId = IDConverterUtil.getIMIdByUserId(self.getUserId());
            final IImSDK sdk = DataCenter.getInstance().getIMSDK();
            sdk.insertC2CMessageToLocalStorage(msg, IDConverterUtil.getIMIdByUserId(userId), imId, new V2TIMValueCallback<V2TIMMessage>() {
                @Override
                public void onSuccess(V2TIMMessage message) {
                    sdk.deleteMessageFromLocalStorage(message, new V2TIMCallback() {
                        @Override
                        public void onSuccess() {
                            emitter.onSuccess(true);
                        }

                        @Override
                        public void onError(int code, String desc) {
                            emitter.onError(new ApiException(1, desc));
                        }
                    });
                }

                @Override
                public void onError(int code, String desc) {
                    emitter.onError(new ApiException(1, desc));
                }
            });
        })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 创建群会话
     */
    private Single<Boolean> createGroupConversation(long groupId) {
        return Single.create((SingleOnSubscribe<Boolean>) emitter -> {
            final TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
            if (self == null) {
                emitter.onError(new ApiException(1, Utils.getApp().getString(R.string.datacenter_http_code_failed)));
                return;
            }
            final MoLiaoIMUnusedNotify data = new MoLiaoIMUnusedNotify().init();
            final V2TIMMessage msg = V2TIMManager.getMessageManager()
                    .createCustomMessage(new Gson().toJson(data).getBytes());
            final String imId = IDConverterUtil.getIMIdByUserId(self.getUserId());
            final IImSDK sdk = DataCenter.getInstance().getIMSDK();
            sdk.insertGroupMessageToLocalStorage(msg, IDConverterUtil.getIMIdByGroupId(groupId), imId, new V2TIMValueCallback<V2TIMMessage>() {
                @Override
                public void onSuccess(V2TIMMessage message) {
                    sdk.deleteMessageFromLocalStorage(message, new V2TIMCallback() {
                        @Override
                        public void onSuccess() {
                            emitter.onSuccess(true);
                        }

                        @Override
                        public void onError(int code, String desc) {
                            emitter.onError(new ApiException(1, desc));
                        }
                    });
                }

                @Override
                public void onError(int code, String desc) {
                    emitter.onError(new ApiException(1, desc));
                }
            });
        })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Stores the given list itself, so callers must not change it afterwards. Example: unread 3
     * (muted), 2 and 5 give a total of 7. The listener is notified on every call, even when
     * nothing changed.
     */
    private void setConversations(List<MoLiaoConversation> conversations) {
        mConversations = conversations;
        mConversationMap.clear();
        for (MoLiaoConversation conversation : conversations) {
            mConversationMap.put(conversation.getConversationId(), conversation);
        }
        // 通知数据变化 && 计算及回调总未读数
        int totalUnreadCount = 0;
        for (MoLiaoConversation conversation : conversations) {
            if (!conversation.isMute()) { // 静音会话不计入总未读数
                totalUnreadCount += conversation.getUnreadNum();
            }
        }
        setTotalUnreadCount(totalUnreadCount);
        if (mListener != null) {
            mListener.onConversationChanged(this, conversations);
        }
    }

    private void setGreetConversations(List<MoLiaoConversation> conversations) {
        mGreetConversations = conversations;
        mGreetConversationMap.clear();
        for (MoLiaoConversation conversation : conversations) {
            mGreetConversationMap.put(conversation.getConversationId(), conversation);
        }
        if (mListener != null) {
            mListener.onGreetConversationChanged(this, conversations);
        }
    }

    private void setIntimacyConversations(List<MoLiaoConversation> conversations) {
        mIntimacyConversations = conversations;
        mIntimacyConversationMap.clear();
        for (MoLiaoConversation conversation : conversations) {
            mIntimacyConversationMap.put(conversation.getConversationId(), conversation);
        }
        if (mListener != null) {
            mListener.onIntimacyConversationChanged(this, conversations);
        }
    }

    /**
     * The total-unread callback fires only when the value differs from the last one.
     */
    private void setTotalUnreadCount(int totalUnreadCount) {
        if (mTotalUnreadCount == totalUnreadCount) {
            return;
        }
        mTotalUnreadCount = totalUnreadCount;
        if (mListener != null) {
            mListener.onTotalUnreadCountChanged(this, totalUnreadCount);
        }
    }

    /**
     * Called after a successful pin change. Each list containing the conversation is rebuilt with
     * the new flag and re-sorted.
     */
    final void onConversationTopChanged(String conversationId, boolean top) {
        List<MoLiaoConversation> temp = null;
        if ((temp = checkConversationTop(conversationId, top, mConversations)) != null) {
            setConversations(temp);
        }
        if ((temp = checkConversationTop(conversationId, top, mGreetConversations)) != null) {
            setGreetConversations(temp);
        }
        if ((temp = checkConversationTop(conversationId, top, mIntimacyConversations)) != null) {
            setIntimacyConversations(temp);
        }
    }

    /**
     * Returns null when the ID is absent or the flag already matches. Otherwise returns a sorted
     * copy with only that entry replaced.
     */
    private List<MoLiaoConversation> checkConversationTop(String conversationId, boolean top,
                                                          List<MoLiaoConversation> list) {
        for (int i = 0, size = list.size(); i < size; i++) {
            MoLiaoConversation conversation = list.get(i);
            if (!conversation.getConversationId().equals(conversationId)) {
                continue;
            }
            if (conversation.isTop() == top) {
                break;
            }
            List<MoLiaoConversation> temp = new ArrayList<>(list);
            final MoLiaoConversation mutable = new MoLiaoConversation(conversation);
            mutable.setTop(top);
            temp.set(i, mutable);
            return sortConversations(temp);
        }
        return null;
    }

    /**
     * Each login schedules a full refresh. A refresh already queued shares the same task.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        // 登陆后刷新所有会话
        mDisposable.add(refreshAllConversations()
                .subscribe(Functions.emptyConsumer(), throwable -> Log.e(TAG, "refreshAllConversations exception", throwable)));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        // 停止所有会话任务
        cancelRefreshPart();
        // Part refresh is cancelled first so nothing reschedules a merge. cancelRefreshAll then
        // fails any emitters of an in-flight fetch.
        cancelRefreshAll();
        mDisposable.dispose();
        mDisposable = new CompositeDisposable();
        // Lists are cleared only when non-empty, so listeners are not called for lists that were
        // already empty.
        if (!mConversations.isEmpty()) {
            setConversations(Collections.emptyList());
        }
        if (!mGreetConversations.isEmpty()) {
            setGreetConversations(Collections.emptyList());
        }
        if (!mIntimacyConversations.isEmpty()) {
            setIntimacyConversations(Collections.emptyList());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoMemoryCacheChanged(UserInfoMemoryCacheChangedEvent event) {
        // 有用户消息变换
        final List<TUser> allTUser = event.getData();
        final Map<Long, TUser> allTUserMap = new HashMap<>(allTUser.size());
        for (TUser tUser : allTUser) {
            allTUserMap.put(tUser.getUserId(), tUser);
        }
        List<MoLiaoConversation> temp = null;
        if ((temp = checkConversationsUserInfo(allTUserMap, mConversations)) != null) {
            setConversations(temp);
        }
        if ((temp = checkConversationsUserInfo(allTUserMap, mGreetConversations)) != null) {
            setGreetConversations(temp);
        }
        if ((temp = checkConversationsUserInfo(allTUserMap, mIntimacyConversations)) != null) {
            setIntimacyConversations(temp);
        }
    }

    /**
     * Returns a patched copy, or null when nothing matched. A C2C entry is replaced whenever its
     * user is in the event, even if the data is unchanged. For group entries the brief is rebuilt
     * with the last sender's current name unless the message was revoked locally.
     */
    private List<MoLiaoConversation> checkConversationsUserInfo(Map<Long, TUser> map,
                                                                List<MoLiaoConversation> list) {
        final IImSDK sdk = DataCenter.getInstance().getIMSDK();
        final List<MoLiaoConversation> temp = new ArrayList<>(list);
        boolean isChange = false;
        for (int i = 0, size = temp.size(); i < size; i++) {
            MoLiaoConversation conversation = temp.get(i);
            if (conversation.getC2c() != null) {
                TUser user = map.get(conversation.getC2c().getUser().getUserId());
                if (user == null) {
                    continue;
                }
                final MoLiaoConversation mutable = new MoLiaoConversation(conversation);
                mutable.getC2c().setUser(user);
                temp.set(i, mutable);
                isChange = true;
                continue;
            }
            V2TIMMessage msg = conversation.getLastMessage();
            if (msg != null &&
                    !msg.isSelf() &&
                    !TextUtils.isEmpty(msg.getSender()) &&
                    !"administrator".equals(msg.getSender())) {
                TUser user = map.get(IDConverterUtil.getUserIdByIMId(msg.getSender()));
                if (user == null) {
                    continue;
                }
                final MoLiaoConversation mutable = new MoLiaoConversation(conversation);
                if (msg.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED) {
                    mutable.setBrief(sdk.resolveMessageBrief(msg));
                } else {
                    mutable.setBrief(user.getShowName() + "：" + sdk.resolveMessageBrief(msg));
                }
                temp.set(i, mutable);
                isChange = true;
            }
        }
        if (isChange) {
            return temp;
        }
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserExtendInfoMemoryCacheChanged(UserExtendInfoMemoryCacheChangedEvent event) {
        // 有用户扩展消息变换
        final List<TUserExtendInfo> infos = event.getData();
        final Map<Long, TUserExtendInfo> infoMap = new HashMap<>(infos.size());
        for (TUserExtendInfo userExtendInfo : infos) {
            infoMap.put(userExtendInfo.getUserId(), userExtendInfo);
        }
        List<MoLiaoConversation> temp = null;
        if ((temp = checkConversationsUserExtendInfo(infoMap, mConversations)) != null) {
            setConversations(temp);
        }
        if ((temp = checkConversationsUserExtendInfo(infoMap, mGreetConversations)) != null) {
            setGreetConversations(temp);
        }
        if ((temp = checkConversationsUserExtendInfo(infoMap, mIntimacyConversations)) != null) {
            setIntimacyConversations(temp);
        }
    }

    /**
     * Only entries whose city actually differs are replaced, so an event with unchanged cities
     * triggers no update.
     */
    private List<MoLiaoConversation> checkConversationsUserExtendInfo(Map<Long, TUserExtendInfo> map,
                                                                      List<MoLiaoConversation> list) {
        final List<MoLiaoConversation> temp = new ArrayList<>(list);
        boolean isChange = false;
        for (int i = 0, size = temp.size(); i < size; i++) {
            MoLiaoConversation conversation = temp.get(i);
            if (conversation.getC2c() == null) {
                continue;
            }
            TUserExtendInfo extendInfo = map.get(conversation.getC2c().getUser().getUserId());
            if (extendInfo == null) {
                continue;
            }
            if (!Objects.equals(conversation.getC2c().getLocation(), extendInfo.getCity())) {
                final MoLiaoConversation mutable = new MoLiaoConversation(conversation);
                mutable.getC2c().setLocation(extendInfo.getCity());
                temp.set(i, mutable);
                isChange = true;
            }
        }
        if (isChange) {
            return temp;
        }
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserOnlineInfoMemoryCacheChanged(UserOnlineInfoMemoryCacheChangedEvent event) {
        // 有在线用户变换
        final List<TUserOnlineInfo> infos = event.getData();
        final Map<Long, TUserOnlineInfo> infoMap = new HashMap<>(infos.size());
        for (TUserOnlineInfo userOnlineInfo : infos) {
            infoMap.put(userOnlineInfo.getUserId(), userOnlineInfo);
        }
        List<MoLiaoConversation> temp = null;
        if ((temp = checkConversationsUserOnlineInfo(infoMap, mConversations)) != null) {
            setConversations(temp);
        }
        if ((temp = checkConversationsUserOnlineInfo(infoMap, mGreetConversations)) != null) {
            setGreetConversations(temp);
        }
        if ((temp = checkConversationsUserOnlineInfo(infoMap, mIntimacyConversations)) != null) {
            setIntimacyConversations(temp);
        }
    }

    /**
     * Only entries whose online flag actually differs are replaced.
     */
    private List<MoLiaoConversation> checkConversationsUserOnlineInfo(Map<Long, TUserOnlineInfo> map,
                                                                      List<MoLiaoConversation> list) {
        final List<MoLiaoConversation> temp = new ArrayList<>(list);
        boolean isChange = false;
        for (int i = 0, size = temp.size(); i < size; i++) {
            MoLiaoConversation conversation = temp.get(i);
            if (conversation.getC2c() == null) {
                continue;
            }
            TUserOnlineInfo onlineInfo = map.get(conversation.getC2c().getUser().getUserId());
            if (onlineInfo == null) {
                continue;
            }
            if (conversation.getC2c().isOnline() != onlineInfo.isOnline()) {
                final MoLiaoConversation mutable = new MoLiaoConversation(conversation);
                mutable.getC2c().setOnline(onlineInfo.isOnline());
                temp.set(i, mutable);
                isChange = true;
            }
        }
        if (isChange) {
            return temp;
        }
        return null;
    }

    /**
     * Intimacy changes can move entries between lists. temp2 holds (kept normal, normal entries
     * moving to greet), and temp3 holds (kept greet, greet entries moving to normal). Each side's
     * movers are appended to the other side's list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserIntimacyInfoMemoryCacheChanged(UserIntimacyInfoMemoryCacheChangedEvent event) {
        // 有亲密度用户变换
        final List<TUserIntimacyInfo> infos = event.getData();
        final Map<Long, TUserIntimacyInfo> infoMap = new HashMap<>(infos.size());
        for (TUserIntimacyInfo userIntimacyInfo : infos) {
            infoMap.put(userIntimacyInfo.getUserId(), userIntimacyInfo);
        }
        Pair<List<MoLiaoConversation>, List<MoLiaoConversation>> temp2 = checkConversationsUserIntimacyInfo(infoMap);
        Pair<List<MoLiaoConversation>, List<MoLiaoConversation>> temp3 = checkGreetConversationsUserIntimacyInfo(infoMap);
        if (temp2 == null && temp3 == null) {
            return;
        }
        // 新的打招呼会话列表
        List<MoLiaoConversation> temp = null;
        // 新的普通会话列表
        List<MoLiaoConversation> temp2_2 = null;
        if (temp2 == null) {
            temp = temp3.first;
            if (!temp3.second.isEmpty()) {
                temp2_2 = new ArrayList<>(mConversations);
                temp2_2.addAll(temp3.second);
            }
        } else {
            temp2_2 = temp2.first;
            if (temp3 == null) {
                if (!temp2.second.isEmpty()) {
                    temp = new ArrayList<>(mGreetConversations);
                    temp.addAll(temp2.second);
                }
            } else {
                temp = temp3.first;
                if (!temp2.second.isEmpty()) {
                    temp.addAll(temp2.second);
                }
                if (!temp3.second.isEmpty()) {
                    temp2_2.addAll(temp3.second);
                }
            }
        }
        // The intimacy list is rebuilt only from the new normal list, as copies of entries with
        // positive intimacy.
        List<MoLiaoConversation> temp4 = new LinkedList<>();
        if (temp2_2 != null) {
            setConversations(sortConversations(temp2_2));
            for (MoLiaoConversation conversation : temp2_2) {
                if (conversation.getC2c() == null) {
                    continue;
                }
                if (conversation.getC2c().getIntimacy() == null) {
                    continue;
                }
                if (conversation.getC2c().getIntimacy() > 0) {
                    temp4.add(new MoLiaoConversation(conversation));
                }
            }
        }
        if (temp != null) {
            setGreetConversations(sortConversations(temp));
        }
        // An empty rebuilt list replaces the intimacy list only when that list is non-empty, so no
        // callback fires from empty to empty.
        if (temp4.isEmpty()) {
            if (!mIntimacyConversations.isEmpty()) {
                setIntimacyConversations(temp4);
            }
        } else {
            setIntimacyConversations(temp4);
        }
    }

    /**
     * Returns null when no normal entry's intimacy changed. A null current intimacy always counts
     * as a change.
     */
    private Pair<List<MoLiaoConversation>, List<MoLiaoConversation>> checkConversationsUserIntimacyInfo(Map<Long, TUserIntimacyInfo> map) {
        final TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        final IImSDK sdk = DataCenter.getInstance().getIMSDK();
        final List<MoLiaoConversation> temp = new ArrayList<>(mConversations);
        boolean isChange = false;
        List<MoLiaoConversation> newGreetList = new LinkedList<>();
        for (int i = temp.size() - 1; i >= 0; i--) { // 从后往前遍历，避免移除元素后出现错误
            MoLiaoConversation conversation = temp.get(i);
            if (conversation.getC2c() == null) {
                continue;
            }
            TUserIntimacyInfo info = map.get(conversation.getC2c().getUser().getUserId());
            if (info == null) {
                continue;
            }
            if (conversation.getC2c().getIntimacy() != null &&
                    conversation.getC2c().getIntimacy() == info.getIntimacy()) {
                continue;
            }
            final MoLiaoConversation mutable = new MoLiaoConversation(conversation);
            mutable.getC2c().setIntimacy(info.getIntimacy());
            // 如果自己性别为0&亲密度为0&是招呼消息，则进入招呼列表
            if (self != null &&
                    self.getGender() == 0 &&
                    mutable.getLastMessage() != null &&
                    sdk.isGreetMessage(mutable.getLastMessage()) &&
                    mutable.getC2c().getIntimacy() != null &&
                    mutable.getC2c().getIntimacy() == 0) {
                temp.remove(i);
                newGreetList.add(mutable);
            } else {
                temp.set(i, mutable);
            }
            isChange = true;
        }
        if (isChange) {
            // Both sides pass through the expiry filter, which also deletes expired conversations
            // in IM.
            return new Pair<>(filterExpiredConversations(temp).first, filterExpiredConversations(newGreetList).first);
        }
        return null;
    }

    /**
     * Mirror of the normal check: greet entries whose new state no longer meets the greet
     * condition are removed and returned as the second list, to be moved into the normal list.
     */
    private Pair<List<MoLiaoConversation>, List<MoLiaoConversation>> checkGreetConversationsUserIntimacyInfo(Map<Long, TUserIntimacyInfo> map) {
        final TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        final IImSDK sdk = DataCenter.getInstance().getIMSDK();
        final List<MoLiaoConversation> temp = new ArrayList<>(mGreetConversations);
        boolean isChange = false;
        List<MoLiaoConversation> newList = new LinkedList<>();
        for (int i = temp.size() - 1; i >= 0; i--) { // 从后往前遍历，避免移除元素后出现错误
            MoLiaoConversation conversation = temp.get(i);
            if (conversation.getC2c() == null) {
                continue;
            }
            TUserIntimacyInfo info = map.get(conversation.getC2c().getUser().getUserId());
            if (info == null) {
                continue;
            }
            if (conversation.getC2c().getIntimacy() != null &&
                    conversation.getC2c().getIntimacy() == info.getIntimacy()) {
                continue;
            }
            final MoLiaoConversation mutable = new MoLiaoConversation(conversation);
            mutable.getC2c().setIntimacy(info.getIntimacy());
            // 如果自己性别为0&亲密度为0&是招呼消息，则留在招呼列表
            if (self != null &&
                    self.getGender() == 0 &&
                    mutable.getLastMessage() != null &&
                    sdk.isGreetMessage(mutable.getLastMessage()) &&
                    mutable.getC2c().getIntimacy() != null &&
                    mutable.getC2c().getIntimacy() == 0) {
                temp.set(i, mutable);
            } else {
                temp.remove(i);
                newList.add(mutable);
            }
            isChange = true;
        }
        if (isChange) {
            return new Pair<>(filterExpiredConversations(temp).first, filterExpiredConversations(newList).first);
        }
        return null;
    }

    /**
     * Only the normal list holds group conversations. Name and avatar are updated, while level and
     * last-message fields stay as they were.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoFamilyInfoChanged(MoLiaoFamilyInfoChangedEvent event) {
        // 有社群信息变换
        final List<BaseInfoBean.FamilyBean> data = event.getData();
        final Map<Long, BaseInfoBean.FamilyBean> dataMap = new HashMap<>(data.size());
        for (BaseInfoBean.FamilyBean bean : data) {
            dataMap.put(bean.getId(), bean);
        }
        final List<MoLiaoConversation> temp = new ArrayList<>(mConversations);
        boolean isChange = false;
        for (int i = 0, size = temp.size(); i < size; i++) {
            final MoLiaoConversation conversation = temp.get(i);
            if (conversation.getGroup() == null) {
                continue;
            }
            final BaseInfoBean.FamilyBean familyBean = dataMap.get(conversation.getGroup().getGroupId());
            if (familyBean == null) {
                continue;
            }
            final MoLiaoConversation mutable = new MoLiaoConversation(conversation);
            mutable.getGroup().setName(familyBean.getName());
            mutable.getGroup().setAvatar(familyBean.getPortrait());
            temp.set(i, mutable);
            isChange = true;
        }
        if (isChange) {
            setConversations(temp);
        }
    }
}
