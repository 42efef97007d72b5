/*
 * Serves as one singleton entry point for this app's business data. Most methods wrap HTTP Api
 * calls in RxJava Singles, some merge several calls (configs, user infos, voice, video, level
 * tables) into beans for the UI, and others pass through to proxies and managers that hold local
 * state. Configs are read local-first: a proxy cache is used when filled and a server fetch
 * refills it. Events from proxies, the task manager, the conversation manager and MQTT
 * notifications are reposted on this repository's own bus, so UI code subscribes in one place.
 * Subscriptions the class starts itself sit in a CompositeDisposable that logout clears.
 */
package com.evdarex.datacenter.repository;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.upload.IUploader;
import com.evdarex.centralhub.services.upload.UploadInfoBean;
import com.evdarex.core.Optional;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.core.utils.TimeUtil;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import com.evdarex.datacenter.event.AlwaysServiceOpenedChangedEvent;
import com.evdarex.datacenter.event.ConversationTotalUnreadNumChangedEvent;
import com.evdarex.datacenter.event.ConversationsChangedEvent;
import com.evdarex.datacenter.event.GreetConversationsChangedEvent;
import com.evdarex.datacenter.event.HeartbeatEvent;
import com.evdarex.datacenter.event.IntimacyConversationsChangedEvent;
import com.evdarex.datacenter.event.IsNewGiftChangedEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.event.MoLiaoChatTaskChangedEvent;
import com.evdarex.datacenter.event.MoLiaoConfigChangedEvent;
import com.evdarex.datacenter.event.MoLiaoDicsChangedEvent;
import com.evdarex.datacenter.event.MoLiaoFamilyInfoChangedEvent;
import com.evdarex.datacenter.event.MoLiaoHomeTaskChangedEvent;
import com.evdarex.datacenter.event.MoLiaoMedalGottenEvent;
import com.evdarex.datacenter.event.MoLiaoMessageTasksChangedEvent;
import com.evdarex.datacenter.event.MoLiaoTaskListChangedEvent;
import com.evdarex.datacenter.event.MoLiaoUserInfoTasksChangedEvent;
import com.evdarex.datacenter.event.NewVisitorNumChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomGiftSentEvent;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.HttpConverter;
import com.evdarex.datacenter.http.HttpErrorCheckConverter;
import com.evdarex.datacenter.http.HttpResponseBean;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.modules.base.user.bags.beans.ItemsNumBean;
import com.evdarex.datacenter.http.modules.base.user.level.beans.RankListBean;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.RandomNicknameBean;
import com.evdarex.datacenter.http.modules.base.user.sign.bean.SignInBean;
import com.evdarex.datacenter.http.modules.base.user.voice.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.DicsBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.GiftBagBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.GiftShopBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.NearbyBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.NewComerBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.RecommendBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.BatchBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.CountBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.GiftBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.GreetingBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.GreetingUpdateBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.HeartbeatBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.StatusBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.like.beans.LikeBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.like.beans.StatusParamBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.IntimacyBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.RandomVideoMatchUserBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.common.beans.AccostBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.common.beans.StickersBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.ApplyAgreeBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.ApplyDeleteBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.ApplyIgnoreBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.ApplyJoinBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.ApplyListBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.BaseInfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.CreateBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.DisbandBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.KickOutBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.MemberAddManagerBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.MemberListBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.MemberRemoveManagerBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.QuitBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.RoleBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.SettingBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.ShutUpBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.SignBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.TransferBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.familyrank.beans.CharmBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.familyrank.beans.WealthBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.GeneralPriceBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.MatchBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.VideoPriceBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.VoicePriceBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.world.beans.BagGiftBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.world.beans.JoinBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.world.beans.MessageHistoryBean;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.recharge.beans.HammerBean;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GoodsInfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.withdraw.beans.StateBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans.TypeBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.common.beans.BanListBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.common.beans.BanStateBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.common.beans.FeedbackBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.GuardOthersBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.GuardSelfBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.LevelConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.ShowGuardBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans.IncomeDetailBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans.RewardRankListBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans.UserInfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans.UsersBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.OwnedBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.registerandverify.Api;
import com.evdarex.datacenter.http.modules.business.moliao.user.taskv2.beans.ListV2Bean;
import com.evdarex.datacenter.http.modules.business.moliao.user.video.beans.MyBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.video.beans.UploadBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.vip.beans.PrivilegesBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.visit.beans.ListBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.visit.beans.ResetNewVisitorsBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.visit.beans.TimeBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.visit.beans.VisitBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans.HaveBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans.InviteBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans.PurchaseBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans.ViewBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean;
import com.evdarex.datacenter.manager.MoLiaoConversationManager;
import com.evdarex.datacenter.manager.beans.TUserIntimacyInfo;
import com.evdarex.datacenter.manager.task.MoLiaoCertifyTaskInfoBean;
import com.evdarex.datacenter.manager.task.MoLiaoChatTaskInfo;
import com.evdarex.datacenter.manager.task.MoLiaoHomeTaskInfo;
import com.evdarex.datacenter.manager.task.MoLiaoMessageTaskInfo;
import com.evdarex.datacenter.manager.task.MoLiaoTaskCompleteInfo;
import com.evdarex.datacenter.manager.task.MoLiaoTaskInfoBean;
import com.evdarex.datacenter.manager.task.MoLiaoTaskManager;
import com.evdarex.datacenter.manager.task.MoLiaoTaskRegisterInfo;
import com.evdarex.datacenter.manager.task.MoLiaoTaskRewardInfo;
import com.evdarex.datacenter.manager.task.MoLiaoUploadAvatarTaskInfo;
import com.evdarex.datacenter.manager.task.MoLiaoUserInfoTaskInfoBean;
import com.evdarex.datacenter.notify.MoLiaoMQTTCharmLevelChangedNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTInvitationRewardNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTLevelChangedNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTMedalGottenNotify;
import com.evdarex.datacenter.notify.RoomSendGiftNotify;
import com.evdarex.datacenter.notify.base.GiftBaseInfo;
import com.evdarex.datacenter.proxy.AppProxy;
import com.evdarex.datacenter.proxy.ConversationProxy;
import com.evdarex.datacenter.proxy.MoLiaoChatSettingConfigProxy;
import com.evdarex.datacenter.proxy.MoLiaoConfigProxy;
import com.evdarex.datacenter.proxy.MoLiaoDicsProxy;
import com.evdarex.datacenter.proxy.MoLiaoFamilyLevelConfigProxy;
import com.evdarex.datacenter.proxy.MoLiaoIntimacyLevelConfigProxy;
import com.evdarex.datacenter.proxy.MoLiaoMedalConfigProxy;
import com.evdarex.datacenter.proxy.MoLiaoQuickWordsProxy;
import com.evdarex.datacenter.proxy.MoLiaoStickerProxy;
import com.evdarex.datacenter.proxy.MoLiaoUserTagsProxy;
import com.evdarex.datacenter.proxy.SelfInfoProxy;
import com.evdarex.datacenter.proxy.UserInfoProxy;
import com.evdarex.datacenter.proxy.UserSettingInfoProxy;
import com.evdarex.datacenter.proxy.VisitorProxy;
import com.evdarex.datacenter.proxy.beans.MoLiaoUserTagsBean;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.beans.ExchangeShopItemBean;
import com.evdarex.datacenter.repository.beans.MoLIaoFamilyIntimacyRankListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoBagItemBean;
import com.evdarex.datacenter.repository.beans.MoLiaoCharmRankListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoChatPriceSettingInfoBean;
import com.evdarex.datacenter.repository.beans.MoLiaoConversation;
import com.evdarex.datacenter.repository.beans.MoLiaoExtendUserBean;
import com.evdarex.datacenter.repository.beans.MoLiaoFamilyApplyListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoFamilyCharmRankListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoFamilyDetailBean;
import com.evdarex.datacenter.repository.beans.MoLiaoFamilyListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoFamilyMemberListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoFamilySettingInfoBean;
import com.evdarex.datacenter.repository.beans.MoLiaoFamilyVisitorListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoFamilyWealthRankListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoFateUsersBean;
import com.evdarex.datacenter.repository.beans.MoLiaoGetResLikeStatusParamBean;
import com.evdarex.datacenter.repository.beans.MoLiaoGuardListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoIntimacyDetailBean;
import com.evdarex.datacenter.repository.beans.MoLiaoIntimacyRankListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoInvitationIncomeDetailBean;
import com.evdarex.datacenter.repository.beans.MoLiaoInvitationRewardListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoInvitationUserListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoNewVisitorsBean;
import com.evdarex.datacenter.repository.beans.MoLiaoQuickWordsListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoRecentChargeHammerBean;
import com.evdarex.datacenter.repository.beans.MoLiaoUserHomeMedalBean;
import com.evdarex.datacenter.repository.beans.MoLiaoUserMedalWallBean;
import com.evdarex.datacenter.repository.beans.MoLiaoUserVideoInfoBean;
import com.evdarex.datacenter.repository.beans.MoLiaoVisitorListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoWealthRankListBean;
import com.evdarex.datacenter.repository.beans.SignInfoBean;
import com.evdarex.datacenter.repository.beans.UploadInfoImageBean;
import com.evdarex.datacenter.repository.beans.UploadInfoVideoBean;
import com.evdarex.datacenter.utils.IDConverterUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;

/**
 * Implements INotifyHandler so that, once registered with VerifyRepository in the constructor,
 * incoming MQTT messages reach handleNotify by their type code.
 */
public class MoLiaoRepository extends BaseRepository implements INotifyHandler {
    /**
     * Log tag used when saving the self user info fails inside handleNotify.
     */
    private static final String TAG = MoLiaoRepository.class.getSimpleName();

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile MoLiaoRepository sInstance;

    /**
     * Lazily builds the singleton under a class lock. Only on that first build it also installs
     * the conversation manager listener, so every conversation list change and unread count change
     * is reposted as an event on this repository's bus.
     */
    public static MoLiaoRepository getInstance() {
        if (sInstance == null) {
            synchronized (MoLiaoRepository.class) {
                if (sInstance == null) {
                    sInstance = new MoLiaoRepository();
                    MoLiaoConversationManager.getInstance().setListener(new MoLiaoConversationManager.Listener() {
                        @Override
                        public void onConversationChanged(MoLiaoConversationManager manager, List<MoLiaoConversation> conversations) {
                            // The callbacks reach the bus through sInstance, which is already
                            // assigned when the listener is installed.
                            sInstance.getEventBus().post(new ConversationsChangedEvent(conversations));
                        }

                        @Override
                        public void onGreetConversationChanged(MoLiaoConversationManager manager, List<MoLiaoConversation> conversations) {
                            sInstance.getEventBus().post(new GreetConversationsChangedEvent(conversations));
                        }

                        @Override
                        public void onIntimacyConversationChanged(MoLiaoConversationManager manager, List<MoLiaoConversation> conversations) {
                            sInstance.getEventBus().post(new IntimacyConversationsChangedEvent(conversations));
                        }

                        @Override
                        public void onTotalUnreadCountChanged(MoLiaoConversationManager manager, int unreadCount) {
                            // Carries the total unread count; heartbeat compares the same count,
                            // read through getConversationTotalUnreadMessageNum, with the config's
                            // unread limit.
                            sInstance.getEventBus().post(new ConversationTotalUnreadNumChangedEvent(unreadCount));
                        }
                    });
                }
            }
        }
        return sInstance;
    }

    /**
     * One-shot flag: armed through the package-private setter and cleared by the first
     * isIsShowMessageReward call that sees it true.
     */
    private boolean mIsShowMessageReward = false;
    /**
     * Holds the subscriptions this class starts on its own, the self user info saves in
     * handleNotify. onLogout replaces it, because a disposed CompositeDisposable disposes anything
     * added later right away.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();

    /**
     * Private so getInstance is the only creator; the body wires every source whose events this
     * repository forwards.
     */
    private MoLiaoRepository() {
        // Called only so the quick words proxy exists early; the returned instance is not kept.
        MoLiaoQuickWordsProxy.getInstance();
        // Registering lets the @Subscribe methods at the end of the class receive these proxies'
        // events and repost them on this bus.
        AppProxy.getInstance().getEventBus().register(this);
        MoLiaoConfigProxy.getInstance().getEventBus().register(this);
        MoLiaoDicsProxy.getInstance().getEventBus().register(this);
        // Each new visitor count from VisitorProxy becomes a NewVisitorNumChangedEvent;
        // getNewVisitorNum reads the same proxy on demand.
        VisitorProxy.getInstance().setListener((proxy, newNum) -> getEventBus().post(new NewVisitorNumChangedEvent(newNum)));
        // From here on VerifyRepository hands MQTT notifications to handleNotify.
        VerifyRepository.getInstance().addNotifyHandler(this);
        // Each task manager callback is turned into its matching event on this bus, so screens
        // need no listener of their own on the task manager.
        MoLiaoTaskManager.getInstance().addListener(new MoLiaoTaskManager.MoLiaoTaskManagerListener() {
            @Override
            public void onTaskListChanged(MoLiaoTaskInfoBean taskInfo) {
                getEventBus().post(new MoLiaoTaskListChangedEvent(taskInfo));
            }

            @Override
            public void onHomeTaskChanged(MoLiaoHomeTaskInfo taskInfo) {
                getEventBus().post(new MoLiaoHomeTaskChangedEvent(taskInfo));
            }

            @Override
            public void onChatTaskChanged(MoLiaoChatTaskInfo taskInfo) {
                getEventBus().post(new MoLiaoChatTaskChangedEvent(taskInfo));
            }

            @Override
            public void onMessageTasksChanged(List<MoLiaoMessageTaskInfo> taskInfos) {
                getEventBus().post(new MoLiaoMessageTasksChangedEvent(taskInfos));
            }

            @Override
            public void onUserInfoTasksChanged(List<MoLiaoUserInfoTaskInfoBean> taskInfos) {
                getEventBus().post(new MoLiaoUserInfoTasksChangedEvent(taskInfos));
            }

            @Override
            public void onTasksCompleted(MoLiaoTaskCompleteInfo taskCompleteInfo) {
                // The completion info object itself is posted, not wrapped in an event class.
                getEventBus().post(taskCompleteInfo);
            }
        });
        // Lets the @Subscribe methods here also receive what VerifyRepository posts on its bus.
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    /**
     * The permission flags are stored by AppProxy; this class only forwards reads and writes.
     */
    public boolean isAppPermissionRequested(String permission) {
        return AppProxy.getInstance().isAppPermissionRequested(permission);
    }

    public void setAppPermissionRequested(String permission) {
        AppProxy.getInstance().setAppPermissionRequested(permission);
    }

    /**
     * A second flag set kept apart from the app-level one above; marking one does not mark the
     * other through these methods.
     */
    public boolean isPermissionRequested(String permission) {
        return AppProxy.getInstance().isPermissionRequested(permission);
    }

    public void setPermissionRequested(String permission) {
        AppProxy.getInstance().setPermissionRequested(permission);
    }

    /**
     * Package-private, so only classes in this package can arm the one-shot reward flag.
     */
    void setIsShowMessageReward(boolean isShowMessageReward) {
        mIsShowMessageReward = isShowMessageReward;
    }

    /**
     * 设置始终开启服务
     */
    public void setAlwaysServiceOpened(boolean opened) {
        AppProxy.getInstance().setAlwaysServiceOpened(opened);
    }

    /**
     * 是否始终开启服务
     */
    public boolean isAlwaysServiceOpened() {
        return AppProxy.getInstance().isAlwaysServiceOpened();
    }

    /**
     * True while AppProxy's new gift flag is set; onMoLiaoConfigChangedEvent sets it when the gift
     * version changes, and setNewGiftViewed clears it.
     */
    public boolean isNewGiftNotView() {
        return AppProxy.getInstance().isNewGift();
    }

    public void setNewGiftViewed() {
        AppProxy.getInstance().setNewGift(false);
    }

    /**
     * Reads and clears the flag in one step: only the first caller after
     * setIsShowMessageReward(true) gets true, and every later call gets false until the flag is
     * armed again.
     */
    public boolean isIsShowMessageReward() {
        if (mIsShowMessageReward) {
            mIsShowMessageReward = false;
            return true;
        }
        return false;
    }

    /**
     * Compares current server time with the stored opt-out time by calendar day, so after
     * setTodayNotShowVideoCallRefuseTip the tip stays hidden for the rest of that day and returns
     * on the next one.
     */
    public boolean shouldShowVideoCallRefuseTip() {
        return !TimeUtil.isSameDay(CommonRepository.getInstance().getServerTime(), UserSettingInfoProxy.getInstance().getLastNotShowVideoCallRefuseTime());
    }

    public void setTodayNotShowVideoCallRefuseTip() {
        // Stores server time, not device time, to match the comparison in
        // shouldShowVideoCallRefuseTip.
        UserSettingInfoProxy.getInstance().setLastNotShowVideoCallRefuseTime(CommonRepository.getInstance().getServerTime());
    }

    /**
     * Same per-day rule as the video call tip, with its own stored time, so hiding one does not
     * hide the other.
     */
    public boolean shouldShowVipIntro() {
        return !TimeUtil.isSameDay(CommonRepository.getInstance().getServerTime(), UserSettingInfoProxy.getInstance().getLastNotShowVIPIntroTime());
    }

    public void setTodayNotShowVIPIntro() {
        UserSettingInfoProxy.getInstance().setLastNotShowVIPIntroTime(CommonRepository.getInstance().getServerTime());
    }

    /**
     * Once setIntimacyGuideShowed has run, no method here resets the flag.
     */
    public boolean isIntimacyGuideShowed(){
        return UserSettingInfoProxy.getInstance().isIntimacyGuideShowed();
    }

    public void setIntimacyGuideShowed(){
        UserSettingInfoProxy.getInstance().setIntimacyGuideShowed(true);
    }

    /**
     * Calls the close Api and, only if it succeeds, chains into VerifyRepository.logout, so the
     * Boolean comes from the logout; a failed close fails the Single and no logout runs.
     */
    public Single<Boolean> close() {
        return Api.close()
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMap(optional -> VerifyRepository.getInstance().logout());
    }

    // -------------- User Module --------------

    // -------------- User Common Module --------------

    public Single<BanListBean> getBanList(int index, int count) {
        // Paging values go to the server unchanged.
        return com.evdarex.datacenter.http.modules.business.moliao.user.common.Api.banList(index, count);
    }

    public Single<BanStateBean> banState(List<Long> userIds) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.common.Api.banState(userIds);
    }

    /**
     * Returns what the tag proxy holds in memory; no network call is made.
     */
    public MoLiaoUserTagsBean loadUserTags() {
        return MoLiaoUserTagsProxy.getInstance().getData();
    }

    /**
     * Color lookup by tag name, answered by the same tag proxy.
     */
    public String getUserTagColor(String name) {
        return MoLiaoUserTagsProxy.getInstance().getTagColor(name);
    }

    public Single<TypeBean> getUserType(List<Long> userIds) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.Api.type(userIds);
    }

    /**
     * Builds the bag from both item catalogues: hammer ids from the room config and gift ids from
     * the hall config go into one count query, and only items with a positive count are returned.
     * Example: hammers [11], gifts [21, 22] and counts {11: 3, 21: 0, 22: 1} give a hammer entry
     * with 3 and a gift 22 entry with 1.
     */
    public Single<List<MoLiaoBagItemBean>> getBagItems() {
        // Both configs come from local caches when present, otherwise from the server; if either
        // fails the bag fails.
        return Single.zip(
                VoiceRepository.getInstance().getRoomConfigPreferLocal(),
                getConfigPreferLocal(),
                (roomConfigBean, configBean) -> new Object[]{roomConfigBean, configBean})
                .flatMap(objects -> {
                    ConfigBean roomConfig = (ConfigBean) objects[0];
                    com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean config = (com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean) objects[1];
                    // Sized for every id; hammer ids are added before gift ids, though the order
                    // does not matter to the count query.
                    List<Long> itemIds = new ArrayList<>(roomConfig.getHammers().length + config.getGifts().length);
                    for (ConfigBean.HammerBean bean : roomConfig.getHammers()) {
                        itemIds.add(bean.getId());
                    }
                    for (com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean bean : config.getGifts()) {
                        itemIds.add(bean.getGiftId());
                    }
                    // Skips the count request when neither config lists any item and carries an
                    // empty count list forward, giving an empty bag.
                    if (itemIds.size() == 0) {
                        return Single.just(new Object[]{roomConfig, config, new ArrayList<ItemsNumBean.ItemNumBean>()});
                    }
                    return com.evdarex.datacenter.http.modules.base.user.bags.Api.getItemsNum(itemIds)
                            .map(itemsNumBean -> new Object[]{roomConfig, config, Arrays.asList(itemsNumBean.getItems())});
                })
                .map(objects -> {
                    ConfigBean roomConfig = (ConfigBean) objects[0];
                    com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean config = (com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean) objects[1];
                    List<ItemsNumBean.ItemNumBean> items = (List<ItemsNumBean.ItemNumBean>) objects[2];
                    // Lookup table from hammer id to hammer config; an id missing here is treated
                    // as a gift.
                    Map<Long, ConfigBean.HammerBean> itemIdHammerMap = new HashMap<>(roomConfig.getHammers().length);
                    for (ConfigBean.HammerBean bean : roomConfig.getHammers()) {
                        itemIdHammerMap.put(bean.getId(), bean);
                    }
                    List<MoLiaoBagItemBean> retItems = new ArrayList<>();
                    for (ItemsNumBean.ItemNumBean bean : items) {
                        // Items with a count of zero or less are left out of the bag.
                        if (bean.getNum() > 0) {
                            MoLiaoBagItemBean item = new MoLiaoBagItemBean();
                            item.setNum(bean.getNum());
                            ConfigBean.HammerBean hammer = itemIdHammerMap.get(bean.getId());
                            if (hammer == null) {
                                com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean gift = config.getGiftById(bean.getId());
                                // An id found in neither config is reported through
                                // CommonUtil.debugThrow and then skipped, so the rest of the bag
                                // still builds.
                                if (gift == null) {
                                    CommonUtil.debugThrow(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                                    continue;
                                }
                                item.setGift(gift);
                            } else {
                                // Hammers keep only their type on the bag item, while gifts keep
                                // the whole gift config.
                                item.setHammer(hammer.getType());
                            }
                            retItems.add(item);
                        }
                    }
                    return retItems;
                });
    }

    /**
     * Buys and sends a gift in one request. After the server accepts it, a local gift notification
     * is built from the response and passed to handleSendGiftNotify, so the sender's UI shows the
     * gift at once; handleNotify then drops the MQTT copy of the sender's own gift.
     */
    public Single<GiftShopBean> giftShop(long userId, long giftId, int amount, int lottery) {
        // Reads the hall config from the local cache only, so the gift must already be known
        // there.
        com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean gift = getConfigFromLocal().getGiftById(giftId);
        if (gift == null) {
            // Thrown as an Error straight out of this call, before any Single exists, so callers
            // see it synchronously and not in onError.
            throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
        }
        // Gifts of type 2 may only be sent with amount 1; amount 3, for example, throws here.
        if (gift.getType() == 2 && amount != 1) {
            throw new Error(Utils.getApp().getString(R.string.datacenter_gift_send_error_num));
        }
        return com.evdarex.datacenter.http.modules.business.moliao.hall.common.Api.giftShop(userId, giftId, amount, lottery)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(bean -> UserRepository.getInstance().getUserInfoPreferLocal(userId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(receiver -> {
                            TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                            // Without a local self record no local notification is built, but the
                            // server response is still returned.
                            if (self != null) {
                                RoomSendGiftNotify notify = new RoomSendGiftNotify();
                                // Uses the same type code that handleNotify dispatches to
                                // handleSendGiftNotify.
                                notify.setType(4000);
                                notify.setTime(CommonRepository.getInstance().getServerTime());
                                RoomSendGiftNotify.RoomSendGiftData data = new RoomSendGiftNotify.RoomSendGiftData();
                                data.setSender(self);
                                GiftBaseInfo giftInfo = new GiftBaseInfo();
                                // Gift id and price come from the server response, which may
                                // differ from the requested giftId; for type 2 gifts the requested
                                // id is kept separately as srcGift.
                                giftInfo.setId(bean.getGift().getId());
                                data.setGift(giftInfo);
                                data.setAmount(amount);
                                data.setReceiver(receiver);
                                data.setPrice(bean.getGift().getPrice());
                                data.setLottery(bean.getLottery());
                                if (gift.getType() == 2) {
                                    GiftBaseInfo srcGiftInfo = new GiftBaseInfo();
                                    srcGiftInfo.setId(giftId);
                                    data.setSrcGift(srcGiftInfo);
                                }
                                notify.setData(data);
                                // false leaves forceBigLottery off for this locally raised event.
                                handleSendGiftNotify(notify, false);
                            }
                            return bean;
                        }));
    }

    /**
     * Same flow as giftShop, sending from the bag through the giftBag Api: identical validation,
     * identical notification build and identical local dispatch.
     */
    public Single<GiftBagBean> giftBag(long userId, long giftId, int amount, int lottery) {
        com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean gift = getConfigFromLocal().getGiftById(giftId);
        if (gift == null) {
            throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
        }
        if (gift.getType() == 2 && amount != 1) {
            throw new Error(Utils.getApp().getString(R.string.datacenter_gift_send_error_num));
        }
        return com.evdarex.datacenter.http.modules.business.moliao.hall.common.Api.giftBag(userId, giftId, amount, lottery)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(bean -> {
                    return UserRepository.getInstance().getUserInfoPreferLocal(userId)
                            .observeOn(AndroidSchedulers.mainThread())
                            .map(receiver -> {
                                TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                                if (self != null) {
                                    RoomSendGiftNotify notify = new RoomSendGiftNotify();
                                    notify.setType(4000);
                                    notify.setTime(CommonRepository.getInstance().getServerTime());
                                    RoomSendGiftNotify.RoomSendGiftData data = new RoomSendGiftNotify.RoomSendGiftData();
                                    data.setSender(self);
                                    GiftBaseInfo giftInfo = new GiftBaseInfo();
                                    giftInfo.setId(bean.getGift().getId());
                                    data.setGift(giftInfo);
                                    data.setAmount(amount);
                                    data.setReceiver(receiver);
                                    data.setPrice(bean.getGift().getPrice());
                                    data.setLottery(bean.getLottery());
                                    // As in giftShop, the requested id is kept as srcGift only for
                                    // type 2 gifts.
                                    if (gift.getType() == 2) {
                                        GiftBaseInfo srcGiftInfo = new GiftBaseInfo();
                                        srcGiftInfo.setId(giftId);
                                        data.setSrcGift(srcGiftInfo);
                                    }
                                    notify.setData(data);
                                    handleSendGiftNotify(notify, false);
                                }
                                return bean;
                            });
                });
    }

    public Single<Optional<AccostBean>> accostUsers(List<Long> userIds) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.common.Api.accost(userIds);
    }

    /**
     * Looks at the first hammer entry the recharge Api returns and resolves its type from the room
     * config; an empty entry list gives Optional.empty().
     */
    public Single<Optional<MoLiaoRecentChargeHammerBean>> getRecentChargeHammer() {
        return Single.zip(
                VoiceRepository.getInstance().getRoomConfigPreferLocal(),
                com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.recharge.Api.hammer(),
                (configBean, hammerBean) -> new Object[]{configBean, hammerBean}
        ).map(objects -> {
            ConfigBean config = (ConfigBean) objects[0];
            HammerBean hammer = (HammerBean) objects[1];
            if (hammer.getItems().length == 0) {
                return Optional.empty();
            }
            MoLiaoRecentChargeHammerBean recentChargeHammer = new MoLiaoRecentChargeHammerBean();
            // Only index 0 is read; its count becomes the bean's num.
            recentChargeHammer.setNum(hammer.getItems()[0].getNum());
            boolean find = false;
            for (ConfigBean.HammerBean bean : config.getHammers()) {
                if (hammer.getItems()[0].getId() == bean.getId()) {
                    recentChargeHammer.setType(bean.getType());
                    find = true;
                    break;
                }
            }
            // An id the room config does not list fails the Single with ApiException code 1
            // instead of returning a bean without a type.
            if (!find) {
                throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_parse_hammer_config_failed));
            }
            return Optional.of(recentChargeHammer);
        });
    }

    public Single<RandomNicknameBean> randomNickname(int gender) {
        return com.evdarex.datacenter.http.modules.base.user.mine.Api.randomNickname(gender);
    }

    /**
     * One-shot: the first call returns true and marks the tip as shown, and every later call
     * returns false.
     */
    public boolean shouldShowUploadPhotoTip() {
        boolean shouldShow = !AppProxy.getInstance().isUploadPhotoTipShowed();
        if (shouldShow) {
            AppProxy.getInstance().setUploadPhotoTipShowed(true);
        }
        return shouldShow;
    }

    /**
     * Posts form params to the given URL and returns the body as a String after
     * HttpErrorCheckConverter; null params are sent as an empty string.
     */
    public Single<String> postFormString(String url, String formParams) {
        return HttpBuilder.newInstance()
                .url(url)
                .formParams(formParams == null ? "" : formParams)
                .converter(new HttpErrorCheckConverter())
                .build(String.class);
    }

    /**
     * JSON counterpart of postFormString, with the same null-to-empty rule for the params.
     */
    public Single<String> postJsonString(String url, String jsonParams) {
        return HttpBuilder.newInstance()
                .url(url)
                .jsonParams(jsonParams == null ? "" : jsonParams)
                .converter(new HttpErrorCheckConverter())
                .build(String.class);
    }

    public boolean isServiceOpened() {
        return AppProxy.getInstance().isServiceOpened();
    }

    public void setServiceOpened() {
        AppProxy.getInstance().setServiceOpened(true);
    }

    /**
     * Without attachments, feedback is sent at once with null upload params. Otherwise the files
     * are uploaded first and the uploader's result params are passed on, so a failed upload means
     * no feedback is sent.
     */
    public Single<Optional<FeedbackBean>> feedback(int type, String content, List<UploadInfoBean> infoArr, String qq) {
        if (infoArr == null || infoArr.isEmpty()) {
            return com.evdarex.datacenter.http.modules.business.moliao.user.common.Api.feedback(type, content, null, qq);
        }
        // No progress listener is given for feedback uploads.
        return CentralHub.getService(IUploader.class).upload(infoArr, null)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(params -> {
                    return com.evdarex.datacenter.http.modules.business.moliao.user.common.Api.feedback(type, content, params, qq);
                });
    }

    public Single<RandomVideoMatchUserBean> getRandomVideoMatchUser() {
        return com.evdarex.datacenter.http.modules.business.moliao.im.call.Api.randomVideoMatchUser();
    }

    // -------------- Hall Module --------------
    // -------------- Hall Config Module --------------

    public com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean getConfigFromLocal() {
        // Returns null until a config has been stored; getConfigPreferLocal covers that case by
        // going to the server.
        return MoLiaoConfigProxy.getInstance().getData();
    }

    public Single<com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean> getConfigFromServer() {
        // Each successful fetch overwrites the proxy cache, so later local reads and
        // getConfigPreferLocal see this copy.
        return com.evdarex.datacenter.http.modules.business.moliao.hall.common.Api.config().map(config -> {
            MoLiaoConfigProxy.getInstance().setData(config);
            return config;
        });
    }

    /**
     * Local-first: uses the cached config when present, otherwise fetches and caches it. Once the
     * cache is filled this method never refreshes it; only getConfigFromServer does.
     */
    public Single<com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean> getConfigPreferLocal() {
        com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean data = getConfigFromLocal();
        return data == null ? getConfigFromServer() : Single.just(data);
    }

    /**
     * 获取字典配置
     */
    public DicsBean getDicsFromLocal() {
        return MoLiaoDicsProxy.getInstance().getDics();
    }

    /**
     * 获取字典配置
     */
    public Single<DicsBean> getDicsFromServer() {
        // A successful fetch replaces the cached dictionary, which getDicsFromLocal and
        // getDicsPreferLocal then return.
        return com.evdarex.datacenter.http.modules.business.moliao.base.common.Api.dics().map(bean -> {
            MoLiaoDicsProxy.getInstance().setDics(bean);
            return bean;
        });
    }

    /**
     * 获取字典配置
     */
    public Single<DicsBean> getDicsPreferLocal() {
        DicsBean data = getDicsFromLocal();
        return data == null ? getDicsFromServer() : Single.just(data);
    }

    /**
     * Private because only the chat price setting builders below read the chat setting config.
     */
    private com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.ConfigBean getChatSettingConfigFromLocal() {
        return MoLiaoChatSettingConfigProxy.getInstance().getData();
    }

    private Single<com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.ConfigBean> getChatSettingConfigFromServer() {
        // The fetched config is stored on the main thread before it is passed on.
        return com.evdarex.datacenter.http.modules.business.moliao.im.setting.Api.config()
                .observeOn(AndroidSchedulers.mainThread())
                .map(config -> {
                    MoLiaoChatSettingConfigProxy.getInstance().setData(config);
                    return config;
                });
    }

    private Single<com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.ConfigBean> getChatSettingConfigPreferLocal() {
        com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.ConfigBean data = getChatSettingConfigFromLocal();
        // Local-first, like getConfigPreferLocal; the three price setting builders rely on this to
        // avoid a config request on every call.
        return data == null ? getChatSettingConfigFromServer() : Single.just(data);
    }

    /**
     * 获取徽章配置
     */
    public com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean getMedalConfigFromLocal() {
        // handleNotify reads this local copy directly when a medal notification arrives, so medal
        // lookups there depend on it having been loaded.
        return MoLiaoMedalConfigProxy.getInstance().getData();
    }

    /**
     * 获取徽章配置
     */
    public Single<com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean> getMedalConfigFromServer() {
        return com.evdarex.datacenter.http.modules.business.moliao.user.medal.Api.config()
                .observeOn(AndroidSchedulers.mainThread())
                .map(config -> {
                    MoLiaoMedalConfigProxy.getInstance().setData(config);
                    return config;
                });
    }

    /**
     * 获取徽章配置
     */
    public Single<com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean> getMedalConfigPreferLocal() {
        com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean data = getMedalConfigFromLocal();
        // getUserHomeMedal and getUserMedalWall go through this, so they hit the server for the
        // config only while the cache is empty.
        return data == null ? getMedalConfigFromServer() : Single.just(data);
    }

    /**
     * 获取缘分等级配置
     */
    public LevelConfigBean getIntimacyLevelConfigFromLocal() {
        return MoLiaoIntimacyLevelConfigProxy.getInstance().getData();
    }

    /**
     * 获取缘分等级配置
     */
    public Single<LevelConfigBean> getIntimacyLevelConfigFromServer() {
        return com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.Api.levelConfig()
                .observeOn(AndroidSchedulers.mainThread())
                .map(config -> {
                    MoLiaoIntimacyLevelConfigProxy.getInstance().setData(config);
                    return config;
                });
    }

    /**
     * 获取缘分等级配置
     */
    public Single<LevelConfigBean> getIntimacyLevelConfigPreferLocal() {
        LevelConfigBean data = getIntimacyLevelConfigFromLocal();
        // getUserIntimacyDetail and both guard lists use this to turn intimacy values into levels.
        return data == null ? getIntimacyLevelConfigFromServer() : Single.just(data);
    }

    /**
     * 获取家族等级配置
     */
    public com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.LevelConfigBean getFamilyLevelConfigFromLocal() {
        // getFamilyDetail and getFamilyList read this local copy directly rather than the
        // prefer-local variant, so the family level config is expected to be loaded before them.
        return MoLiaoFamilyLevelConfigProxy.getInstance().getData();
    }

    /**
     * 获取家族等级配置
     */
    public Single<com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.LevelConfigBean> getFamilyLevelConfigFromServer() {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.levelConfig()
                .observeOn(AndroidSchedulers.mainThread())
                .map(config -> {
                    MoLiaoFamilyLevelConfigProxy.getInstance().setData(config);
                    return config;
                });
    }

    /**
     * 获取家族等级配置
     */
    public Single<com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.LevelConfigBean> getFamilyLevelConfigPreferLocal() {
        com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.LevelConfigBean data = getFamilyLevelConfigFromLocal();
        return data == null ? getFamilyLevelConfigFromServer() : Single.just(data);
    }

    public StickersBean getStickerSetsFromLocal() {
        // Cached sticker sets; resolveSticker searches the same proxy data.
        return MoLiaoStickerProxy.getInstance().getData();
    }

    public Single<StickersBean> getStickerSetsFromServer() {
        return com.evdarex.datacenter.http.modules.business.moliao.im.common.Api.stickers()
                .observeOn(AndroidSchedulers.mainThread())
                .map(stickers -> {
                    MoLiaoStickerProxy.getInstance().setData(stickers);
                    return stickers;
                });
    }

    public Single<StickersBean> getStickerSetsPreferLocal() {
        StickersBean data = getStickerSetsFromLocal();
        return data == null ? getStickerSetsFromServer() : Single.just(data);
    }

    /**
     * Resolves a sticker from the cached sets by packet id and sticker id.
     */
    public StickersBean.PacketBean.StickerBean resolveSticker(long packetId, long stickerId) {
        return MoLiaoStickerProxy.getInstance().resolveSticker(packetId, stickerId);
    }

    // -------------- Hall Heart Beat Module --------------

    public Single<List<MoLiaoExtendUserBean>> getNearbyUsers(Boolean male, Integer minAge, Integer maxAge, String province, String city, int page, int pageSize, Boolean filterTrueLove) {
        // Asks the nearby Api for one page of users, then fills each with extend info, heartbeat
        // eligibility, voice intro and video, all fetched in parallel, keeping the server's order.
        // The gender sent is 1 when self's gender is 0 or no local self exists, and 0 for any
        // other self gender.
        TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        return com.evdarex.datacenter.http.modules.business.moliao.hall.common.Api
                .nearby((self == null ? 0 : self.getGender()) == 0 ? 1 : 0, male, minAge, maxAge, province, city, page, pageSize, filterTrueLove)
                .flatMap(nearbyBean -> {
                    // An empty page returns at once, without the four follow-up requests.
                    if (nearbyBean.getUsers().length == 0) {
                        return Single.just(new ArrayList<>());
                    }
                    List<Long> userIds = new ArrayList<>(nearbyBean.getUsers().length);
                    for (NearbyBean.UserBean bean : nearbyBean.getUsers()) {
                        userIds.add(bean.getUser().getUserId());
                    }

                    // The four lookups run together; if any one fails, the whole page fails.
                    return Single.zip(
                            UserRepository.getInstance().getUserExtendInfosNullablePreferLocal(userIds),
                            com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.Api.status(userIds),
                            com.evdarex.datacenter.http.modules.base.user.voice.Api.info(userIds),
                            getUserVideoInfo(userIds),
                            (extendInfos, statusBean, voiceBean, videoBean) -> new Object[]{extendInfos, statusBean, voiceBean, videoBean})
                            .map(objs -> {
                                // Casts follow the array order built by the zip above: extend
                                // infos, heartbeat status, voice, video.
                                List<TUserExtendInfo> userExtendInfos = (List<TUserExtendInfo>) objs[0];
                                StatusBean heartbeatStatus = (StatusBean) objs[1];
                                InfoBean voice = (InfoBean) objs[2];
                                MoLiaoUserVideoInfoBean videoInfo = (MoLiaoUserVideoInfoBean) objs[3];

                                // Users listed by the heartbeat status Api are the ones marked
                                // canHeartbeat.
                                Set<Long> canHeartbeatUserIds = new HashSet<>(heartbeatStatus.getUsers());
                                Map<Long, InfoBean.UserBean> voiceMap = new HashMap<>(voice.getUsers().length);
                                for (InfoBean.UserBean bean : voice.getUsers()) {
                                    voiceMap.put(bean.getUserId(), bean);
                                }
                                // Only users who actually have a video get an entry, so lookups
                                // for the others return null.
                                Map<Long, MoLiaoUserVideoInfoBean.ItemBean.VideoBean> videoInfoMap = new HashMap<>();
                                for (MoLiaoUserVideoInfoBean.ItemBean item : videoInfo.getItems()) {
                                    if (item.getVideo() != null) {
                                        videoInfoMap.put(item.getUid(), item.getVideo());
                                    }
                                }

                                List<MoLiaoExtendUserBean> users = new ArrayList<>(nearbyBean.getUsers().length);
                                for (int i = 0, length = nearbyBean.getUsers().length; i < length; i++) {
                                    NearbyBean.UserBean bean = nearbyBean.getUsers()[i];
                                    long userId = bean.getUser().getUserId();
                                    MoLiaoExtendUserBean user = new MoLiaoExtendUserBean();
                                    user.setUser(bean.getUser());
                                    user.setDistance(bean.getDistance());
                                    user.setIsFocus(bean.getIsFocus());
                                    // Extend infos are matched by position i, so this relies on
                                    // the list coming back in the same order and size as userIds.
                                    user.setExtend(userExtendInfos.get(i));
                                    user.setImId(IDConverterUtil.getIMIdByUserId(userId));
                                    user.setIsNewComer(bean.getIsNewcomer());
                                    user.setCanHeartbeat(canHeartbeatUserIds.contains(userId));
                                    InfoBean.UserBean userVoiceInfo = voiceMap.get(userId);
                                    // A voice record with an empty or null URL counts as no voice,
                                    // and the user's voice is set to null.
                                    if (userVoiceInfo != null && !TextUtils.isEmpty(userVoiceInfo.getUrl())) {
                                        MoLiaoExtendUserBean.VoiceBean userVoice = new MoLiaoExtendUserBean.VoiceBean();
                                        userVoice.setUrl(userVoiceInfo.getUrl());
                                        userVoice.setDuration(userVoiceInfo.getDuration());
                                        user.setVoice(userVoice);
                                    } else {
                                        user.setVoice(null);
                                    }
                                    // Null when the user has no video.
                                    user.setVideo(videoInfoMap.get(userId));
                                    users.add(user);
                                }
                                return users;
                            });
                });
    }

    /**
     * Same enrichment as getNearbyUsers applied to the newcomer Api, with the same gender choice;
     * every user in the result is flagged as a newcomer.
     */
    public Single<List<MoLiaoExtendUserBean>> getNewComerUsers(Boolean male, Integer minAge, Integer maxAge, String province, String city, int page, int pageSize, Boolean filterTrueLove) {
        TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        return com.evdarex.datacenter.http.modules.business.moliao.hall.common.Api
                .newComer((self == null ? 0 : self.getGender()) == 0 ? 1 : 0, male, minAge, maxAge, province, city, page, pageSize, filterTrueLove)
                .flatMap(nearbyBean -> {
                    if (nearbyBean.getUsers().length == 0) {
                        return Single.just(new ArrayList<>());
                    }
                    List<Long> userIds = new ArrayList<>(nearbyBean.getUsers().length);
                    for (NewComerBean.UserBean bean : nearbyBean.getUsers()) {
                        userIds.add(bean.getUser().getUserId());
                    }

                    return Single.zip(
                            UserRepository.getInstance().getUserExtendInfosNullablePreferLocal(userIds),
                            com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.Api.status(userIds),
                            com.evdarex.datacenter.http.modules.base.user.voice.Api.info(userIds),
                            getUserVideoInfo(userIds),
                            (extendInfos, statusBean, voiceBean, videoBean) -> new Object[]{extendInfos, statusBean, voiceBean, videoBean})
                            .map(objs -> {
                                List<TUserExtendInfo> userExtendInfos = (List<TUserExtendInfo>) objs[0];
                                StatusBean heartbeatStatus = (StatusBean) objs[1];
                                InfoBean voice = (InfoBean) objs[2];
                                MoLiaoUserVideoInfoBean videoInfo = (MoLiaoUserVideoInfoBean) objs[3];

                                Set<Long> canHeartbeatUserIds = new HashSet<>(heartbeatStatus.getUsers());
                                Map<Long, InfoBean.UserBean> voiceMap = new HashMap<>(voice.getUsers().length);
                                for (InfoBean.UserBean bean : voice.getUsers()) {
                                    voiceMap.put(bean.getUserId(), bean);
                                }
                                Map<Long, MoLiaoUserVideoInfoBean.ItemBean.VideoBean> videoInfoMap = new HashMap<>();
                                for (MoLiaoUserVideoInfoBean.ItemBean item : videoInfo.getItems()) {
                                    if (item.getVideo() != null) {
                                        videoInfoMap.put(item.getUid(), item.getVideo());
                                    }
                                }

                                List<MoLiaoExtendUserBean> users = new ArrayList<>(nearbyBean.getUsers().length);
                                for (int i = 0, length = nearbyBean.getUsers().length; i < length; i++) {
                                    NewComerBean.UserBean bean = nearbyBean.getUsers()[i];
                                    long userId = bean.getUser().getUserId();
                                    MoLiaoExtendUserBean user = new MoLiaoExtendUserBean();
                                    user.setUser(bean.getUser());
                                    user.setDistance(bean.getDistance());
                                    user.setIsFocus(bean.getIsFocus());
                                    user.setExtend(userExtendInfos.get(i));
                                    user.setImId(IDConverterUtil.getIMIdByUserId(userId));
                                    // Set true for each user here instead of reading a per-user
                                    // flag as the other two lists do.
                                    user.setIsNewComer(true);
                                    user.setCanHeartbeat(canHeartbeatUserIds.contains(userId));
                                    InfoBean.UserBean userVoiceInfo = voiceMap.get(userId);
                                    if (userVoiceInfo != null && !TextUtils.isEmpty(userVoiceInfo.getUrl())) {
                                        MoLiaoExtendUserBean.VoiceBean userVoice = new MoLiaoExtendUserBean.VoiceBean();
                                        userVoice.setUrl(userVoiceInfo.getUrl());
                                        userVoice.setDuration(userVoiceInfo.getDuration());
                                        user.setVoice(userVoice);
                                    } else {
                                        user.setVoice(null);
                                    }
                                    user.setVideo(videoInfoMap.get(userId));
                                    users.add(user);
                                }
                                return users;
                            });
                });
    }

    /**
     * Same enrichment as getNearbyUsers applied to the recommend Api, keeping the server's
     * per-user newcomer flag.
     */
    public Single<List<MoLiaoExtendUserBean>> getRecommendUsers(Boolean male, Integer minAge, Integer maxAge, String province, String city, int page, int pageSize, Boolean filterTrueLove) {
        TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        return com.evdarex.datacenter.http.modules.business.moliao.hall.common.Api
                .recommend((self == null ? 0 : self.getGender()) == 0 ? 1 : 0, male, minAge, maxAge, province, city, page, pageSize, filterTrueLove)
                .flatMap(nearbyBean -> {
                    if (nearbyBean.getUsers().length == 0) {
                        return Single.just(new ArrayList<>());
                    }
                    List<Long> userIds = new ArrayList<>(nearbyBean.getUsers().length);
                    for (RecommendBean.UserBean bean : nearbyBean.getUsers()) {
                        userIds.add(bean.getUser().getUserId());
                    }

                    return Single.zip(
                            UserRepository.getInstance().getUserExtendInfosNullablePreferLocal(userIds),
                            com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.Api.status(userIds),
                            com.evdarex.datacenter.http.modules.base.user.voice.Api.info(userIds),
                            getUserVideoInfo(userIds),
                            (extendInfos, statusBean, voiceBean, videoBean) -> new Object[]{extendInfos, statusBean, voiceBean, videoBean})
                            .map(objs -> {
                                List<TUserExtendInfo> userExtendInfos = (List<TUserExtendInfo>) objs[0];
                                StatusBean heartbeatStatus = (StatusBean) objs[1];
                                InfoBean voice = (InfoBean) objs[2];
                                MoLiaoUserVideoInfoBean videoInfo = (MoLiaoUserVideoInfoBean) objs[3];

                                Set<Long> canHeartbeatUserIds = new HashSet<>(heartbeatStatus.getUsers());
                                Map<Long, InfoBean.UserBean> voiceMap = new HashMap<>(voice.getUsers().length);
                                for (InfoBean.UserBean bean : voice.getUsers()) {
                                    voiceMap.put(bean.getUserId(), bean);
                                }
                                Map<Long, MoLiaoUserVideoInfoBean.ItemBean.VideoBean> videoInfoMap = new HashMap<>();
                                for (MoLiaoUserVideoInfoBean.ItemBean item : videoInfo.getItems()) {
                                    if (item.getVideo() != null) {
                                        videoInfoMap.put(item.getUid(), item.getVideo());
                                    }
                                }

                                List<MoLiaoExtendUserBean> users = new ArrayList<>(nearbyBean.getUsers().length);
                                for (int i = 0, length = nearbyBean.getUsers().length; i < length; i++) {
                                    RecommendBean.UserBean bean = nearbyBean.getUsers()[i];
                                    long userId = bean.getUser().getUserId();
                                    MoLiaoExtendUserBean user = new MoLiaoExtendUserBean();
                                    user.setUser(bean.getUser());
                                    user.setDistance(bean.getDistance());
                                    user.setIsFocus(bean.getIsFocus());
                                    user.setExtend(userExtendInfos.get(i));
                                    user.setImId(IDConverterUtil.getIMIdByUserId(userId));
                                    user.setIsNewComer(bean.getIsNewcomer());
                                    user.setCanHeartbeat(canHeartbeatUserIds.contains(userId));
                                    InfoBean.UserBean userVoiceInfo = voiceMap.get(userId);
                                    if (userVoiceInfo != null && !TextUtils.isEmpty(userVoiceInfo.getUrl())) {
                                        MoLiaoExtendUserBean.VoiceBean userVoice = new MoLiaoExtendUserBean.VoiceBean();
                                        userVoice.setUrl(userVoiceInfo.getUrl());
                                        userVoice.setDuration(userVoiceInfo.getDuration());
                                        user.setVoice(userVoice);
                                    } else {
                                        user.setVoice(null);
                                    }
                                    user.setVideo(videoInfoMap.get(userId));
                                    users.add(user);
                                }
                                return users;
                            });
                });
    }

    public Single<com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.InfoBean> getChatSettingInfo() {
        return com.evdarex.datacenter.http.modules.business.moliao.im.setting.Api.info();
    }

    public Single<Optional<MatchBean>> setChatMatchSwitch(boolean enabled) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.setting.Api.match(enabled);
    }

    /**
     * Builds the choosable text chat price options from the chat setting config's price tiers and
     * self's charm level. Example: tiers [level 0: 0, 10; level 1: 0, 10, 20] and charm level 0
     * give three options: 0 choosable with the free text, 10 choosable with the plain price, and
     * 20 not choosable with a text that names level 1.
     */
    public Single<MoLiaoChatPriceSettingInfoBean> getChatGeneralPriceSettingInfo() {
        // Self info is always fetched fresh so the charm level is current; the chat setting config
        // comes local first.
        return Single.zip(
                SelfRepository.getInstance().getSelfUserInfoFromServer(),
                getChatSettingConfigPreferLocal(),
                (selfUser, configBean) -> new Object[]{selfUser, configBean}
        ).map(objects -> {
            TUser self = (TUser) objects[0];
            com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.ConfigBean config = (com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.ConfigBean) objects[1];
            // A config with no tiers gives an empty option list.
            if (config.getPrices().isEmpty()) {
                MoLiaoChatPriceSettingInfoBean chatPriceSettingInfo = new MoLiaoChatPriceSettingInfoBean();
                chatPriceSettingInfo.setItems(Collections.emptyList());
                return chatPriceSettingInfo;
            }
            // The tier whose level equals self's charm level decides which options are choosable;
            // if none matches, every option is unchoosable.
            com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.ConfigBean.PriceBean curPriceConfig = null;
            for (int i = 0, length = config.getPrices().size(); i < length; i++) {
                com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.ConfigBean.PriceBean bean = config.getPrices().get(i);
                if (bean.getLevel() == self.getCharmLvl()) {
                    curPriceConfig = bean;
                    break;
                }
            }
            // The options shown are exactly the last tier's price list, in its order.
            List<MoLiaoChatPriceSettingInfoBean.ItemBean> items = new ArrayList<>(config.getPrices().get(config.getPrices().size() - 1).getGeneral().size());
            for (long general : config.getPrices().get(config.getPrices().size() - 1).getGeneral()) {
                MoLiaoChatPriceSettingInfoBean.ItemBean item = new MoLiaoChatPriceSettingInfoBean.ItemBean();
                item.setValue(general);
                if (curPriceConfig == null) {
                    item.setChoosable(false);
                } else {
                    item.setChoosable(curPriceConfig.getGeneral().contains(general));
                }
                // The first tier in list order that offers the price decides its label: a level 0
                // tier shows the plain price, or the free text for 0, while a higher tier adds the
                // level that unlocks it.
                for (com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.ConfigBean.PriceBean searchPriceConfig : config.getPrices()) {
                    if (searchPriceConfig.getGeneral().contains(general)) {
                        String priceStr = general == 0 ? Utils.getApp().getString(R.string.datacenter_mo_liao_chat_price_setting_free) : String.format(Locale.getDefault(), Utils.getApp().getString(R.string.datacenter_mo_liao_chat_price_setting_price), general);
                        if (searchPriceConfig.getLevel() == 0) {
                            item.setDesc(priceStr);
                        } else {
                            item.setDesc(String.format(Locale.getDefault(), Utils.getApp().getString(R.string.datacenter_mo_liao_chat_price_setting_price_unchoosable), priceStr, searchPriceConfig.getLevel()));
                        }
                        break;
                    }
                }
                items.add(item);
            }
            MoLiaoChatPriceSettingInfoBean price = new MoLiaoChatPriceSettingInfoBean();
            price.setItems(items);
            return price;
        });
    }

    /**
     * Same rules as getChatGeneralPriceSettingInfo, applied to each tier's voice price list.
     */
    public Single<MoLiaoChatPriceSettingInfoBean> getChatVoicePriceSettingInfo() {
        return Single.zip(
                SelfRepository.getInstance().getSelfUserInfoFromServer(),
                getChatSettingConfigPreferLocal(),
                (selfUser, configBean) -> new Object[]{selfUser, configBean}
        ).map(objects -> {
            TUser self = (TUser) objects[0];
            com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.ConfigBean config = (com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.ConfigBean) objects[1];
            if (config.getPrices().isEmpty()) {
                MoLiaoChatPriceSettingInfoBean chatPriceSettingInfo = new MoLiaoChatPriceSettingInfoBean();
                chatPriceSettingInfo.setItems(Collections.emptyList());
                return chatPriceSettingInfo;
            }
            com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.ConfigBean.PriceBean curPriceConfig = null;
            for (int i = 0, length = config.getPrices().size(); i < length; i++) {
                com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.ConfigBean.PriceBean bean = config.getPrices().get(i);
                if (bean.getLevel() == self.getCharmLvl()) {
                    curPriceConfig = bean;
                    break;
                }
            }
            // The last tier's voice list supplies the options, as with the text prices.
            List<MoLiaoChatPriceSettingInfoBean.ItemBean> items = new ArrayList<>(config.getPrices().get(config.getPrices().size() - 1).getVoice().size());
            for (long voice : config.getPrices().get(config.getPrices().size() - 1).getVoice()) {
                MoLiaoChatPriceSettingInfoBean.ItemBean item = new MoLiaoChatPriceSettingInfoBean.ItemBean();
                item.setValue(voice);
                if (curPriceConfig == null) {
                    item.setChoosable(false);
                } else {
                    item.setChoosable(curPriceConfig.getVoice().contains(voice));
                }
                for (com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.ConfigBean.PriceBean searchPriceConfig : config.getPrices()) {
                    if (searchPriceConfig.getVoice().contains(voice)) {
                        String priceStr = voice == 0 ? Utils.getApp().getString(R.string.datacenter_mo_liao_chat_price_setting_free) : String.format(Locale.getDefault(), Utils.getApp().getString(R.string.datacenter_mo_liao_chat_price_setting_price), voice);
                        if (searchPriceConfig.getLevel() == 0) {
                            item.setDesc(priceStr);
                        } else {
                            item.setDesc(String.format(Locale.getDefault(), Utils.getApp().getString(R.string.datacenter_mo_liao_chat_price_setting_price_unchoosable), priceStr, searchPriceConfig.getLevel()));
                        }
                        break;
                    }
                }
                items.add(item);
            }
            MoLiaoChatPriceSettingInfoBean price = new MoLiaoChatPriceSettingInfoBean();
            price.setItems(items);
            return price;
        });
    }

    /**
     * Same rules as getChatGeneralPriceSettingInfo, applied to each tier's video price list.
     */
    public Single<MoLiaoChatPriceSettingInfoBean> getChatGeneralVideoSettingInfo() {
        return Single.zip(
                SelfRepository.getInstance().getSelfUserInfoFromServer(),
                getChatSettingConfigPreferLocal(),
                (selfUser, configBean) -> new Object[]{selfUser, configBean}
        ).map(objects -> {
            TUser self = (TUser) objects[0];
            com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.ConfigBean config = (com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.ConfigBean) objects[1];
            if (config.getPrices().isEmpty()) {
                MoLiaoChatPriceSettingInfoBean chatPriceSettingInfo = new MoLiaoChatPriceSettingInfoBean();
                chatPriceSettingInfo.setItems(Collections.emptyList());
                return chatPriceSettingInfo;
            }
            com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.ConfigBean.PriceBean curPriceConfig = null;
            for (int i = 0, length = config.getPrices().size(); i < length; i++) {
                com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.ConfigBean.PriceBean bean = config.getPrices().get(i);
                if (bean.getLevel() == self.getCharmLvl()) {
                    curPriceConfig = bean;
                    break;
                }
            }
            // The last tier's video list supplies the options, as with the text prices.
            List<MoLiaoChatPriceSettingInfoBean.ItemBean> items = new ArrayList<>(config.getPrices().get(config.getPrices().size() - 1).getVideo().size());
            for (long video : config.getPrices().get(config.getPrices().size() - 1).getVideo()) {
                MoLiaoChatPriceSettingInfoBean.ItemBean item = new MoLiaoChatPriceSettingInfoBean.ItemBean();
                item.setValue(video);
                if (curPriceConfig == null) {
                    item.setChoosable(false);
                } else {
                    item.setChoosable(curPriceConfig.getVideo().contains(video));
                }
                for (com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.ConfigBean.PriceBean searchPriceConfig : config.getPrices()) {
                    if (searchPriceConfig.getVideo().contains(video)) {
                        String priceStr = video == 0 ? Utils.getApp().getString(R.string.datacenter_mo_liao_chat_price_setting_free) : String.format(Locale.getDefault(), Utils.getApp().getString(R.string.datacenter_mo_liao_chat_price_setting_price), video);
                        if (searchPriceConfig.getLevel() == 0) {
                            item.setDesc(priceStr);
                        } else {
                            item.setDesc(String.format(Locale.getDefault(), Utils.getApp().getString(R.string.datacenter_mo_liao_chat_price_setting_price_unchoosable), priceStr, searchPriceConfig.getLevel()));
                        }
                        break;
                    }
                }
                items.add(item);
            }
            MoLiaoChatPriceSettingInfoBean price = new MoLiaoChatPriceSettingInfoBean();
            price.setItems(items);
            return price;
        });
    }

    public Single<Optional<GeneralPriceBean>> setChatGeneralPrice(long price) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.setting.Api.generalPrice(price);
    }

    public Single<Optional<VoicePriceBean>> setChatVoicePrice(long price) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.setting.Api.voicePrice(price);
    }

    public Single<Optional<VideoPriceBean>> setChatVideoPrice(long price) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.setting.Api.videoPrice(price);
    }

    /**
     * Before calling the server, blocks the heartbeat for a local self of gender 0 once the unread
     * message count reaches the hall config's unreadMessageCount, provided that limit is above 0.
     * Example: limit 20 with 20 unread fails with code -102, while 19 unread goes through to the
     * server.
     */
    public Single<HeartbeatBean> heartbeat(long userId) {
        TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean config = getConfigFromLocal();
        if (self != null
                && self.getGender() == 0
                && config != null
                && config.getUnreadMessageCount() > 0
                && getConversationTotalUnreadMessageNum() >= config.getUnreadMessageCount()) {
            // The true value is never used; it only supplies a Single that moves to the io
            // scheduler, so the failure arrives asynchronously like a server error.
            return Single.just(true)
                    .observeOn(Schedulers.io())
                    .map(o -> {
                        // Too many unread messages: report the failure globally without calling the server
                        HttpConverter.handleGlobalFailedEvent(-102, null);
                        throw new ApiException(-102, HttpResponseBean.getCodeMessage(-102));
                    });
        }
        return com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.Api.heartbeat(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .map(bean -> {
                    // Posted only after the server accepts the heartbeat, on the main thread.
                    getEventBus().post(new HeartbeatEvent(userId));
                    return bean;
                });
    }

    public Single<Optional<GiftBean>> heartbeatGift(long userId, long giftId) {
        return com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.Api.gift(userId, giftId);
    }

    public Single<BatchBean> heartbeatBatch(List<Long> userIds) {
        return com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.Api.batch(userIds);
    }

    public Single<StatusBean> getUserHeartbeatList(List<Long> userIds) {
        return com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.Api.status(userIds);
    }

    public Single<CountBean> getUserHeartbeatCount(long userId) {
        return com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.Api.count(userId);
    }

    public Single<GreetingBean> heartbeatGreeting() {
        return com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.Api.greeting();
    }

    public Single<Optional<GreetingUpdateBean>> updateHeartbeatGreeting(String greeting) {
        return com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.Api.greetingUpdate(greeting);
    }

    public Single<Optional<VisitBean>> visitUser(long userId) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.visit.Api.visit(userId);
    }

    /**
     * Pairs each visitor row with its extend info by position; an empty page gives an empty item
     * list without the extra request.
     */
    public Single<MoLiaoVisitorListBean> getVisitorList(int page, int pageSize) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.visit.Api.list(page, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(bean -> {
                    if (bean.getUsers().length == 0) {
                        MoLiaoVisitorListBean visitorList = new MoLiaoVisitorListBean();
                        visitorList.setItems(Collections.emptyList());
                        return Single.just(visitorList);
                    }
                    List<Long> userIds = new ArrayList<>();
                    for (ListBean.UserBean userBean : bean.getUsers()) {
                        userIds.add(userBean.getUser().getUserId());
                    }
                    // Extend infos must come back in the same order as userIds, since they are
                    // read by index below.
                    return UserRepository.getInstance().getUserExtendInfosNullablePreferLocal(userIds)
                            .map(userExtendInfos -> {
                                List<MoLiaoVisitorListBean.ItemBean> items = new ArrayList<>(bean.getUsers().length);
                                for (int i = 0, length = bean.getUsers().length; i < length; i++) {
                                    ListBean.UserBean userBean = bean.getUsers()[i];
                                    MoLiaoVisitorListBean.ItemBean item = new MoLiaoVisitorListBean.ItemBean();
                                    item.setUser(userBean.getUser());
                                    item.setExtendInfo(userExtendInfos.get(i));
                                    item.setLastVisitTime(userBean.getLastVisitTime());
                                    item.setVisitCount(userBean.getVisitCount());
                                    items.add(item);
                                }
                                MoLiaoVisitorListBean visitorList = new MoLiaoVisitorListBean();
                                visitorList.setItems(items);
                                return visitorList;
                            });
                });
    }

    public Single<com.evdarex.datacenter.http.modules.business.moliao.user.visit.beans.InfoBean> getSelfVisitInfo() {
        return com.evdarex.datacenter.http.modules.business.moliao.user.visit.Api.info();
    }

    /**
     * In-memory count kept by VisitorProxy; each change is also posted as
     * NewVisitorNumChangedEvent through the listener set in the constructor.
     */
    public int getNewVisitorNum() {
        return VisitorProxy.getInstance().getNewVisitorNum();
    }

    public Single<MoLiaoNewVisitorsBean> getSelfNewVisitors() {
        // Loads user info for at most the first three new visitor ids; with five ids only the
        // first three are resolved.
        return VisitorProxy.getInstance().getNewVisitors()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(bean -> {
                    if (bean.getUsers().isEmpty()) {
                        MoLiaoNewVisitorsBean newVisitors = new MoLiaoNewVisitorsBean();
                        newVisitors.setUsers(Collections.emptyList());
                        return Single.just(newVisitors);
                    }
                    // subList returns a view of the proxy's list, not a copy.
                    List<Long> userIds = bean.getUsers().size() > 3 ? bean.getUsers().subList(0, 3) : bean.getUsers();
                    return UserRepository.getInstance().getUserInfosPreferLocal(userIds)
                            .map(users -> {
                                MoLiaoNewVisitorsBean newVisitors = new MoLiaoNewVisitorsBean();
                                newVisitors.setUsers(users);
                                return newVisitors;
                            });
                });
    }

    /**
     * Resets on the server only; this method does not touch VisitorProxy's local count.
     */
    public Single<Optional<ResetNewVisitorsBean>> resetSelfNewVisitors() {
        return com.evdarex.datacenter.http.modules.business.moliao.user.visit.Api.resetNewVisitors();
    }

    public Single<Optional<TimeBean>> uploadVisitTime(long userId, long second) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.visit.Api.time(userId, second);
    }

    // -------------- Task Module --------------

    public MoLiaoHomeTaskInfo getHomeTask() {
        // Task state lives in MoLiaoTaskManager; changes reach screens through the events wired in
        // the constructor, and these getters return its current values.
        return MoLiaoTaskManager.getInstance().getHomeTask();
    }

    public MoLiaoChatTaskInfo getChatTask() {
        return MoLiaoTaskManager.getInstance().getChatTask();
    }

    public void closeChatTask() {
        MoLiaoTaskManager.getInstance().closeChatTask();
    }

    public List<MoLiaoMessageTaskInfo> getMessageTasks() {
        return MoLiaoTaskManager.getInstance().getMessageTasks();
    }

    public void closeMessageTask() {
        MoLiaoTaskManager.getInstance().closeMessageTask();
    }

    public MoLiaoUploadAvatarTaskInfo getUploadAvatarTask() {
        return MoLiaoTaskManager.getInstance().getUploadAvatarTask();
    }

    public MoLiaoTaskInfoBean getTaskList() {
        return MoLiaoTaskManager.getInstance().getTaskList();
    }

    public Single<MoLiaoTaskRewardInfo> receiveTaskReward(long id) {
        // Claiming the reward is done by the task manager, which then reports the updated task
        // list through its listener.
        return MoLiaoTaskManager.getInstance().receiveTaskReward(id);
    }

    public List<MoLiaoUserInfoTaskInfoBean> getUserInfoTaskList() {
        return MoLiaoTaskManager.getInstance().getUserInfoTasks();
    }

    public Single<Boolean> isUserInfoTaskComplete() {
        return MoLiaoTaskManager.getInstance().isUserInfoTaskComplete();
    }

    public Single<MoLiaoCertifyTaskInfoBean> getCertifyTaskInfo() {
        return MoLiaoTaskManager.getInstance().getCertifyTaskInfo();
    }

    public Single<Optional<MoLiaoTaskRegisterInfo>> getRegisterInfo() {
        return MoLiaoTaskManager.getInstance().getRegisterInfo();
    }

    public Single<MoLiaoTaskRewardInfo> receiveRegisterAward() {
        return MoLiaoTaskManager.getInstance().receiveRegisterAward();
    }

    public Single<ListV2Bean.TaskBean> getTaskInfo(long id) {
        return MoLiaoTaskManager.getInstance().getTaskInfo(id);
    }

    // -------------- Sign Module --------------

    public boolean shouldShowSignInfo() {
        // Uses device time, unlike the server time the tip checks above use; after
        // setSignInfoShowed the info returns on the first call of a new local day.
        long lastShow = UserSettingInfoProxy.getInstance().getLastShowSignTime();
        return !TimeUtil.isSameDay(System.currentTimeMillis(), lastShow);
    }

    public void setSignInfoShowed() {
        UserSettingInfoProxy.getInstance().setLastShowSignTime(System.currentTimeMillis());
    }

    public Single<SignInfoBean> getSignInfo() {
        return MoLiaoTaskManager.getInstance().getSignInfo();
    }

    public Single<Optional<SignInBean>> signIn() {
        return MoLiaoTaskManager.getInstance().signIn();
    }

    // -------------- IM Module --------------
    // -------------- IM Chat Module --------------

    public Single<Boolean> isChatVideoTipClosed(long userId) {
        // The conversation id is derived from the user id through IDConverterUtil; a conversation
        // not yet stored counts as tip not closed.
        return ConversationProxy.getInstance().getById(IDConverterUtil.getIMConversationIdByUserId(userId))
                .map(tConversationOptional -> {
                    if (tConversationOptional.isPresent()) {
                        return tConversationOptional.get().isVideoTipClosed();
                    }
                    return false;
                });
    }

    public Single<Boolean> closeChatVideoTip(long userId) {
        // Stores the closed flag on the conversation record keyed by the same derived id.
        return ConversationProxy.getInstance().setVideoTipClosed(IDConverterUtil.getIMConversationIdByUserId(userId), true);
    }

    // -------------- IM Exchange Shop Module --------------

    public Single<List<ExchangeShopItemBean>> getExchangeShopItems() {
        // The shop id comes from the hall config, local first; each goods entry becomes an item
        // with its price converted to long.
        return getConfigPreferLocal()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(config -> com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.Api.getGoods(Collections.singletonList(config.getExchangeShopId()))
                        .map(goodsBean -> {
                            List<ExchangeShopItemBean> items = new ArrayList<>(goodsBean.getGoods().length);
                            for (GoodsInfoBean goodsInfo : goodsBean.getGoods()) {
                                ExchangeShopItemBean item = new ExchangeShopItemBean();
                                item.setId(goodsInfo.getId());
                                item.setName(goodsInfo.getName());
                                item.setIcon(goodsInfo.getIcon());
                                item.setDesc(goodsInfo.getDesc());
                                item.setPrice((long) goodsInfo.getPrice());
                                items.add(item);
                            }
                            return items;
                        }));
    }

    public Single<Boolean> bugExchangeShopItem(long itemId) {
        // Any successful order maps to true; failures stay in onError.
        return com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.Api.submitOrder(itemId, 1, null)
                .map(bean -> true);
    }

    public void setFateOpen(boolean opened) {
        UserSettingInfoProxy.getInstance().setFateOpen(opened);
    }

    public boolean isFateOpen() {
        return UserSettingInfoProxy.getInstance().isFateOpen();
    }

    public void setRecommendOpen(boolean opened) {
        UserSettingInfoProxy.getInstance().setRecommendOpen(opened);
    }

    public boolean isRecommendOpen() {
        return UserSettingInfoProxy.getInstance().isRecommendOpen();
    }

    /**
     * The response body is dropped and success maps to true.
     */
    public Single<Boolean> setShowGuard(boolean showGuard) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.setting.Api.showGuard(showGuard)
                .map(o -> true);
    }

    public Single<ShowGuardBean> getUserShowGuardSetting(long userId) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.Api.showGuard(userId);
    }

    /**
     * Offers fate users at most once per day. The list is empty when fate is off, when it was
     * already shown today by device clock, when self's gender is not 1, or when the server returns
     * fewer than two users.
     */
    public Single<MoLiaoFateUsersBean> getFateUsers() {
        // Checked before any request, so a closed or already shown feature costs no network call.
        if (!isFateOpen() || TimeUtil.isSameDay(UserSettingInfoProxy.getInstance().getLastShowFateTime(), System.currentTimeMillis())) {
            MoLiaoFateUsersBean fateUsers = new MoLiaoFateUsersBean();
            fateUsers.setItems(Collections.emptyList());
            return Single.just(fateUsers);
        }
        return SelfRepository.getInstance().getSelfUserInfoPreferLocal()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(self -> {
                    // Only a self of gender 1 gets fate users.
                    if (self.getGender() != 1) {
                        MoLiaoFateUsersBean fateUsers = new MoLiaoFateUsersBean();
                        fateUsers.setItems(Collections.emptyList());
                        return Single.just(fateUsers);
                    }
                    return com.evdarex.datacenter.http.modules.business.moliao.hall.common.Api.fate()
                            .observeOn(AndroidSchedulers.mainThread())
                            .flatMap(fate -> {
                                // Fewer than two candidates gives an empty list and leaves the
                                // shown time unchanged, so a later call the same day can still
                                // try.
                                if (fate.getUsers().size() < 2) {
                                    MoLiaoFateUsersBean fateUsers = new MoLiaoFateUsersBean();
                                    fateUsers.setItems(Collections.emptyList());
                                    return Single.just(fateUsers);
                                }
                                // User infos and extend infos are fetched together and paired by
                                // index.
                                return Single.zip(
                                        UserRepository.getInstance().getUserInfosPreferLocal(fate.getUsers()),
                                        UserRepository.getInstance().getUserExtendInfosNullablePreferLocal(fate.getUsers()),
                                        (userList, extendInfoList) -> new Object[]{userList, extendInfoList})
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .map(objs -> {
                                            List<TUser> users = (List<TUser>) objs[0];
                                            List<TUserExtendInfo> userExtendInfos = (List<TUserExtendInfo>) objs[1];
                                            List<MoLiaoFateUsersBean.ItemBean> items = new ArrayList<>(users.size());
                                            for (int i = 0, size = users.size(); i < size; i++) {
                                                MoLiaoFateUsersBean.ItemBean item = new MoLiaoFateUsersBean.ItemBean();
                                                item.setUser(users.get(i));
                                                item.setUserExtend(userExtendInfos.get(i));
                                                items.add(item);
                                            }

                                            MoLiaoFateUsersBean fateUsers = new MoLiaoFateUsersBean();
                                            fateUsers.setItems(items);
                                            // Recorded only when a list is actually built, which
                                            // is what limits the display to once per day.
                                            UserSettingInfoProxy.getInstance().setLastShowFateTime(System.currentTimeMillis());
                                            return fateUsers;
                                        });
                            });
                });
    }

    // -------------- User Invitation Module --------------

    public Single<String> getSelfInvitationCode() {
        // Keeps only the invitation code from the user info response.
        return com.evdarex.datacenter.http.modules.business.moliao.user.invitation.Api.userInfo()
                .map(UserInfoBean::getCode);
    }

    /**
     * Pairs each income row with its user info by position; an empty page skips the user lookup.
     */
    public Single<MoLiaoInvitationIncomeDetailBean> getInvitationIncomeDetail(int page, int pageSize) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.invitation.Api.incomeDetail(page, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(incomeDetail -> {
                    if (incomeDetail.getUsers().isEmpty()) {
                        MoLiaoInvitationIncomeDetailBean incomeDetails = new MoLiaoInvitationIncomeDetailBean();
                        incomeDetails.setItems(Collections.emptyList());
                        return Single.just(incomeDetails);
                    }
                    List<Long> userIds = new ArrayList<>(incomeDetail.getUsers().size());
                    for (IncomeDetailBean.UserBean user : incomeDetail.getUsers()) {
                        userIds.add(user.getUserId());
                    }
                    return UserRepository.getInstance().getUserInfosPreferLocal(userIds)
                            .map(users -> {
                                List<MoLiaoInvitationIncomeDetailBean.ItemBean> items = new ArrayList<>(incomeDetail.getUsers().size());
                                for (int i = 0, size = incomeDetail.getUsers().size(); i < size; i++) {
                                    MoLiaoInvitationIncomeDetailBean.ItemBean item = new MoLiaoInvitationIncomeDetailBean.ItemBean();
                                    item.setUser(users.get(i));
                                    item.setAmount(incomeDetail.getUsers().get(i).getAmount());
                                    items.add(item);
                                }
                                MoLiaoInvitationIncomeDetailBean incomeDetails = new MoLiaoInvitationIncomeDetailBean();
                                incomeDetails.setItems(items);
                                return incomeDetails;
                            });
                });
    }

    public Single<com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans.InfoBean> getInvitationCount() {
        return com.evdarex.datacenter.http.modules.business.moliao.user.invitation.Api.info();
    }

    /**
     * Pages by lastId as given; each returned row keeps its own id, which a caller can pass back
     * for the next page.
     */
    public Single<MoLiaoInvitationUserListBean> getInvitationUserList(Long lastId, int pageSize) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.invitation.Api.users(lastId, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(users -> {
                    if (users.getUsers().isEmpty()) {
                        MoLiaoInvitationUserListBean userList = new MoLiaoInvitationUserListBean();
                        userList.setItems(Collections.emptyList());
                        return Single.just(userList);
                    }
                    List<Long> userIds = new ArrayList<>(users.getUsers().size());
                    for (UsersBean.UserBean user : users.getUsers()) {
                        userIds.add(user.getUserId());
                    }
                    return UserRepository.getInstance().getUserInfosPreferLocal(userIds)
                            .map(userInfos -> {
                                List<MoLiaoInvitationUserListBean.ItemBean> items = new ArrayList<>(users.getUsers().size());
                                for (int i = 0, size = users.getUsers().size(); i < size; i++) {
                                    UsersBean.UserBean user = users.getUsers().get(i);
                                    MoLiaoInvitationUserListBean.ItemBean item = new MoLiaoInvitationUserListBean.ItemBean();
                                    item.setId(user.getId());
                                    item.setUser(userInfos.get(i));
                                    item.setTime(user.getTime());
                                    items.add(item);
                                }
                                MoLiaoInvitationUserListBean userList = new MoLiaoInvitationUserListBean();
                                userList.setItems(items);
                                return userList;
                            });
                });
    }

    /**
     * Builds the reward ranking straight from the response, with no user lookup, since each row
     * already carries nickname and portrait.
     */
    public Single<MoLiaoInvitationRewardListBean> getInvitationRewardRankList(int page, int pageSize) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.invitation.Api.rewardRankList(page, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .map(rank -> {
                    if (rank.getUsers().isEmpty()) {
                        MoLiaoInvitationRewardListBean rewardRank = new MoLiaoInvitationRewardListBean();
                        rewardRank.setItems(Collections.emptyList());
                        return rewardRank;
                    }
                    // Ranks continue across pages and page is 1-based: page 2 with pageSize 20
                    // numbers its first row 21.
                    int rankBase = (page - 1) * pageSize;
                    List<MoLiaoInvitationRewardListBean.ItemBean> items = new ArrayList<>(rank.getUsers().size());
                    for (int i = 0, size = rank.getUsers().size(); i < size; i++) {
                        RewardRankListBean.UserBean userInfo = rank.getUsers().get(i);
                        MoLiaoInvitationRewardListBean.ItemBean item = new MoLiaoInvitationRewardListBean.ItemBean();
                        item.setRank(rankBase + i + 1);
                        item.setNickname(userInfo.getNickname());
                        item.setPortrait(userInfo.getPortrait());
                        item.setAmount(rank.getUsers().get(i).getAmount());
                        items.add(item);
                    }
                    MoLiaoInvitationRewardListBean rewardRank = new MoLiaoInvitationRewardListBean();
                    rewardRank.setItems(items);
                    return rewardRank;
                });
    }

    /**
     * The link is the server config's shareUrl followed by ?code= and the code; code X gives
     * shareUrl?code=X.
     */
    public Single<String> getInvitationShareUrl() {
        return getSelfInvitationCode()
                .observeOn(AndroidSchedulers.mainThread())
                .map(s -> CommonRepository.getInstance().getServerConfigFromLocal().getData().getShareUrl() + "?code=" + s);
    }

    // -------------- User Like Module --------------

    public Single<Optional<LikeBean>> likeRes(long userId, int type, String url) {
        return com.evdarex.datacenter.http.modules.business.moliao.hall.like.Api.like(userId, type, url);
    }

    /**
     * Each request gets its list index as id, so the results can be sorted back into request
     * order. The result count must equal the request count, otherwise the Single fails with
     * ApiException code 1.
     */
    public Single<com.evdarex.datacenter.http.modules.business.moliao.hall.like.beans.StatusBean> getResLikeStatus(List<MoLiaoGetResLikeStatusParamBean> params) {
        List<StatusParamBean> statusParams = new ArrayList<>(params.size());
        for (int i = 0, size = params.size(); i < size; i++) {
            MoLiaoGetResLikeStatusParamBean data = params.get(i);
            StatusParamBean statusParam = new StatusParamBean();
            statusParam.setId(i);
            statusParam.setUserId(data.getUserId());
            statusParam.setType(data.getType());
            statusParam.setUrl(data.getUrl());
            statusParams.add(statusParam);
        }
        return com.evdarex.datacenter.http.modules.business.moliao.hall.like.Api.status(statusParams)
                .observeOn(AndroidSchedulers.mainThread())
                .map(bean -> {
                    if (bean.getResults().size() != params.size()) {
                        throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_http_code_failed));
                    }
                    // Sorting by id ascending restores the caller's order: results with ids 2, 0,
                    // 1 become 0, 1, 2, matching params[0], params[1] and params[2].
                    Collections.sort(bean.getResults(), (left, right) -> (int) (left.getId() - right.getId()));
                    return bean;
                });
    }

    public Single<com.evdarex.datacenter.http.modules.business.moliao.hall.like.beans.CountBean> getUserLikeCount(long userId) {
        return com.evdarex.datacenter.http.modules.business.moliao.hall.like.Api.count(userId);
    }

    // -------------- User Medal Module --------------

    public Single<MoLiaoUserHomeMedalBean> getUserHomeMedal(long userId) {
        // Builds the home medal strip from the medal config and the medals the user owns.
        return Single.zip(
                getMedalConfigPreferLocal(),
                com.evdarex.datacenter.http.modules.business.moliao.user.medal.Api.owned(userId),
                (configBean, ownedBean) -> new Object[]{configBean, ownedBean})
                .observeOn(AndroidSchedulers.mainThread())
                .map(objects -> {
                    com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean config = (com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean) objects[0];
                    OwnedBean owned = (OwnedBean) objects[1];

                    int count = 0;
                    List<MoLiaoUserHomeMedalBean.MedalBean> medals;
                    // With no owned medals the default medals are shown as not gotten, highest
                    // sort first, and count stays 0.
                    if (owned.getMedals().isEmpty()) {
                        List<com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean.MedalBean> configMedals = new ArrayList<>();
                        for (com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean.MedalBean configMedal : config.getMedals()) {
                            if (configMedal.isDefault()) {
                                configMedals.add(configMedal);
                            }
                        }
                        // Descending by sort value: sorts 3, 9, 5 come out 9, 5, 3.
                        Collections.sort(configMedals, (o1, o2) -> o2.getSort() - o1.getSort());
                        medals = new ArrayList<>(configMedals.size());
                        for (com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean.MedalBean config1 : configMedals) {
                            MoLiaoUserHomeMedalBean.MedalBean medal = new MoLiaoUserHomeMedalBean.MedalBean();
                            medal.setMedal(config1);
                            medal.setGotten(false);
                            medals.add(medal);
                        }
                    } else {
                        medals = new ArrayList<>(owned.getMedals().size());
                        // Owned medals keep the server's order; ids missing from the local config
                        // are skipped and not counted, so count can be below the owned list's
                        // size.
                        for (long medalId : owned.getMedals()) {
                            com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean.MedalBean config1 = config.getMedalById(medalId);
                            if (config1 == null) {
                                continue;
                            }
                            count++;
                            MoLiaoUserHomeMedalBean.MedalBean medal = new MoLiaoUserHomeMedalBean.MedalBean();
                            medal.setMedal(config1);
                            medal.setGotten(true);
                            medals.add(medal);
                        }
                    }
                    MoLiaoUserHomeMedalBean bean = new MoLiaoUserHomeMedalBean();
                    bean.setCount(count);
                    bean.setMedals(medals);
                    return bean;
                });
    }

    /**
     * Lists every medal meant for the user's gender, with totals of shown and gotten medals,
     * gotten ones first.
     */
    public Single<MoLiaoUserMedalWallBean> getUserMedalWall(long userId) {
        return Single.zip(
                getMedalConfigPreferLocal(),
                com.evdarex.datacenter.http.modules.business.moliao.user.medal.Api.owned(userId),
                UserRepository.getInstance().getUserInfoPreferLocal(userId),
                (configBean, ownedBean, userInfo) -> new Object[]{configBean, ownedBean, userInfo})
                .observeOn(AndroidSchedulers.mainThread())
                .map(objects -> {
                    com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean config = (com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean) objects[0];
                    OwnedBean owned = (OwnedBean) objects[1];
                    TUser user = (TUser) objects[2];

                    int totalNum = 0;
                    int gottenNum = 0;
                    List<MoLiaoUserMedalWallBean.MedalBean> medals = new ArrayList<>();
                    for (com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean.MedalBean configMedal : config.getMedals()) {
                        // Gender filter: medal gender 1 is shown only to users of gender 1, medal
                        // gender 0 only to users of gender 0, and any other medal gender to
                        // everyone.
                        if ((configMedal.getGender() == 1 && user.getGender() != 1)
                                || (configMedal.getGender() == 0 && user.getGender() != 0)) {
                            continue;
                        }
                        totalNum++;
                        MoLiaoUserMedalWallBean.MedalBean medal = new MoLiaoUserMedalWallBean.MedalBean();
                        medal.setMedal(configMedal);
                        if (owned.getMedals().contains(configMedal.getId())) {
                            gottenNum++;
                            medal.setGotten(true);
                        } else {
                            medal.setGotten(false);
                        }
                        medals.add(medal);
                    }
                    // Gotten medals first, then within each group by descending sort value.
                    Collections.sort(medals, (medal, medal1) -> {
                        if (medal.isGotten() == medal1.isGotten()) {
                            return medal1.getMedal().getSort() - medal.getMedal().getSort();
                        } else if (medal.isGotten()) {
                            return -1;
                        } else {
                            return 1;
                        }
                    });
                    MoLiaoUserMedalWallBean wallBean = new MoLiaoUserMedalWallBean();
                    wallBean.setTotalNum(totalNum);
                    wallBean.setGottenNum(gottenNum);
                    wallBean.setMedals(medals);
                    return wallBean;
                });
    }

    // -------------- User Call Module --------------

    public Single<IntimacyBean> getUserCallRequirement(long userId) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.call.Api.intimacy(userId);
    }

    /**
     * Combines the user's current intimacy, the call requirement and the level table into one
     * detail bean.
     */
    public Single<MoLiaoIntimacyDetailBean> getUserIntimacyDetail(long userId) {
        return Single.zip(
                UserRepository.getInstance().getUserIntimacyInfosFromServer(Collections.singletonList(userId)).map(userIntimacyInfos -> userIntimacyInfos.get(0)),
                getUserCallRequirement(userId),
                getIntimacyLevelConfigPreferLocal(),
                (intimacyInfo, requirementBean, levelConfigBean) -> new Object[]{intimacyInfo, requirementBean, levelConfigBean})
                .map(objs -> {
                    TUserIntimacyInfo userIntimacyInfo = (TUserIntimacyInfo) objs[0];
                    IntimacyBean requirement = (IntimacyBean) objs[1];
                    LevelConfigBean levelConfig = (LevelConfigBean) objs[2];

                    double intimacy = userIntimacyInfo.getIntimacy();
                    MoLiaoIntimacyDetailBean bean = new MoLiaoIntimacyDetailBean();
                    bean.setIntimacy(intimacy);
                    bean.setLevel(levelConfig.getLevelByIntimacy(intimacy));
                    LevelConfigBean.LevelBean nextLevel = levelConfig.getNextLevelByIntimacy(intimacy);
                    bean.setNextLevel(nextLevel);
                    // At the top level there is no next level and lack stays unset. Example:
                    // intimacy 120 with the next level at 200 gives lack 80.
                    if (nextLevel != null) {
                        bean.setLack(nextLevel.getIntimacy() - intimacy);
                    }
                    // The call threshold comes from the call requirement Api, not from the level
                    // table.
                    bean.setCallThreshold(requirement.getIntimacy());
                    bean.setLevels(levelConfig.getLevels());
                    return bean;
                });
    }

    // -------------- User Intimacy Module --------------

    public Single<MoLiaoGuardListBean> getSelfGuards(int page, int pageSize) {
        // Lists the users self guards, with rank, user and intimacy figures; an empty page skips
        // all further requests.
        return com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.Api.guardOthers(page, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(guard -> {
                    if (guard.getUsers().isEmpty()) {
                        MoLiaoGuardListBean guardList = new MoLiaoGuardListBean();
                        guardList.setItems(Collections.emptyList());
                        return Single.just(guardList);
                    }
                    List<Long> userIds = new ArrayList<>(guard.getUsers().size());
                    for (GuardOthersBean.UserBean userBean : guard.getUsers()) {
                        userIds.add(userBean.getUserId());
                    }
                    return Single.zip(
                            getIntimacyLevelConfigPreferLocal(),
                            UserRepository.getInstance().getUserInfosPreferLocal(userIds),
                            CommonRepository.getInstance().getApiConfigPreferLocal(),
                            (levelConfigBean, userList, apiConfigBean) -> new Object[]{levelConfigBean, userList, apiConfigBean})
                            .observeOn(AndroidSchedulers.mainThread())
                            .map(objects -> {
                                LevelConfigBean config = (LevelConfigBean) objects[0];
                                List<TUser> users = (List<TUser>) objects[1];
                                com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.ConfigBean apiConfig = (com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.ConfigBean) objects[2];

                                List<MoLiaoGuardListBean.ItemBean> items = new ArrayList<>(guard.getUsers().size());
                                // Page is 1-based; the first rank on page p is (p - 1) * pageSize
                                // + 1.
                                int rankBase = (page - 1) * pageSize;
                                for (int i = 0, size = guard.getUsers().size(); i < size; i++) {
                                    GuardOthersBean.UserBean userBean = guard.getUsers().get(i);
                                    MoLiaoGuardListBean.ItemBean.IntimacyBean intimacy = new MoLiaoGuardListBean.ItemBean.IntimacyBean();
                                    intimacy.setPayout(userBean.getPayout());
                                    // The shown intimacy is payout times the api config's
                                    // intimacyRatio, so payout 100 with ratio 1.5 gives 150, while
                                    // the level is looked up from the server's own intimacy value.
                                    intimacy.setIntimacy(userBean.getPayout() * apiConfig.getIntimacyRatio());
                                    intimacy.setDays(userBean.getDays());
                                    intimacy.setLevel(config.getLevelByIntimacy(userBean.getIntimacy()));
                                    MoLiaoGuardListBean.ItemBean item = new MoLiaoGuardListBean.ItemBean();
                                    item.setRank(rankBase + i + 1);
                                    // User infos are matched by position with the guard rows.
                                    item.setUser(users.get(i));
                                    item.setIntimacy(intimacy);
                                    items.add(item);
                                }

                                MoLiaoGuardListBean guardList = new MoLiaoGuardListBean();
                                guardList.setItems(items);
                                return guardList;
                            });

                });
    }

    /**
     * Same build as getSelfGuards for the users who guard the given user.
     */
    public Single<MoLiaoGuardListBean> getGuardUsers(long userId, int page, int pageSize) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.Api.guardSelf(userId, page, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(guard -> {
                    if (guard.getUsers().isEmpty()) {
                        MoLiaoGuardListBean guardList = new MoLiaoGuardListBean();
                        guardList.setItems(Collections.emptyList());
                        return Single.just(guardList);
                    }
                    List<Long> userIds = new ArrayList<>(guard.getUsers().size());
                    for (GuardSelfBean.UserBean userBean : guard.getUsers()) {
                        userIds.add(userBean.getUserId());
                    }
                    return Single.zip(
                            getIntimacyLevelConfigPreferLocal(),
                            UserRepository.getInstance().getUserInfosPreferLocal(userIds),
                            CommonRepository.getInstance().getApiConfigPreferLocal(),
                            (levelConfigBean, userList, apiConfigBean) -> new Object[]{levelConfigBean, userList, apiConfigBean})
                            .observeOn(AndroidSchedulers.mainThread())
                            .map(objects -> {
                                LevelConfigBean config = (LevelConfigBean) objects[0];
                                List<TUser> users = (List<TUser>) objects[1];
                                com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.ConfigBean apiConfig = (com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.ConfigBean) objects[2];

                                List<MoLiaoGuardListBean.ItemBean> items = new ArrayList<>(guard.getUsers().size());
                                int rankBase = (page - 1) * pageSize;
                                for (int i = 0, size = guard.getUsers().size(); i < size; i++) {
                                    GuardSelfBean.UserBean userBean = guard.getUsers().get(i);
                                    MoLiaoGuardListBean.ItemBean.IntimacyBean intimacy = new MoLiaoGuardListBean.ItemBean.IntimacyBean();
                                    intimacy.setPayout(userBean.getPayout());
                                    // Shown intimacy uses the same payout times intimacyRatio rule
                                    // as getSelfGuards.
                                    intimacy.setIntimacy(userBean.getPayout() * apiConfig.getIntimacyRatio());
                                    intimacy.setDays(userBean.getDays());
                                    intimacy.setLevel(config.getLevelByIntimacy(userBean.getIntimacy()));
                                    MoLiaoGuardListBean.ItemBean item = new MoLiaoGuardListBean.ItemBean();
                                    item.setRank(rankBase + i + 1);
                                    item.setUser(users.get(i));
                                    item.setIntimacy(intimacy);
                                    items.add(item);
                                }

                                MoLiaoGuardListBean guardList = new MoLiaoGuardListBean();
                                guardList.setItems(items);
                                return guardList;
                            });
                });
    }

    /**
     * Returns the intimacy needed to guard a user, read from that user's level table entry.
     */
    public Single<Long> getGuardUserCost(long userId) {
        // Fetched from the server so gender and levels are current.
        return UserRepository.getInstance().getUserInfoFromServer(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(user -> {
                    // Gender 0 users are priced by their charm level entry, all others by their
                    // level entry; a level with no entry fails the Single with ApiException code
                    // 1.
                    if (user.getGender() == 0) {
                        return CommonRepository.getInstance().getCharmLevelConfigPreferLocal()
                                .map(config -> {
                                    com.evdarex.datacenter.http.modules.business.moliao.user.charmLevel.beans.ConfigsBean.ExpBean exp = config.getLevelConfig(user.getCharmLvl());
                                    if (exp == null) {
                                        throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_parse_charm_level_error));
                                    }
                                    return exp.getIntimacy();
                                });
                    } else {
                        return CommonRepository.getInstance().getLevelConfigPreferLocal()
                                .map(config -> {
                                    com.evdarex.datacenter.http.modules.business.moliao.user.level.beans.ConfigsBean.ExpBean exp = config.getLevelConfig(user.getLevel());
                                    if (exp == null) {
                                        throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_parse_level_error));
                                    }
                                    return exp.getIntimacy();
                                });
                    }
                });
    }

    /**
     * Cost still owed toward guarding: guardCost minus what self has already paid that user,
     * floored at 0. Example: guard cost 500 and payout 320 give 180; payout 600 gives 0.
     */
    public Single<Long> getGuardTargetCost(long userId, long guardCost) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.Api.payout(userId)
                .map(payout -> Math.max(0L, guardCost - payout.getPayout()));

    }

    // -------------- User Rank Module --------------

    public Single<MoLiaoWealthRankListBean> wealthRankList(int days) {
        // Ranks rows 1 to n in server order with no page offset, and attaches a voice intro when
        // the voice lookup has one.
        return com.evdarex.datacenter.http.modules.base.user.level.Api.rankList(days)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(rank -> {
                    if (rank.getList().length == 0) {
                        MoLiaoWealthRankListBean rankList = new MoLiaoWealthRankListBean();
                        rankList.setItems(Collections.emptyList());
                        return Single.just(rankList);
                    }
                    List<Long> userIds = new ArrayList<>(rank.getList().length);
                    for (RankListBean.RankBean bean : rank.getList()) {
                        userIds.add(bean.getUser().getUserId());
                    }
                    return VoiceRepository.getInstance().getVoiceIdentifyInfo(userIds)
                            .map(voices -> {
                                Map<Long, InfoBean.UserBean> userIdVoiceMap = new HashMap<>();
                                for (InfoBean.UserBean bean : voices.getUsers()) {
                                    // Only null URLs are dropped here, so an empty URL still
                                    // produces a voice bean.
                                    if (bean.getUrl() != null) {
                                        userIdVoiceMap.put(bean.getUserId(), bean);
                                    }
                                }
                                List<MoLiaoWealthRankListBean.ItemBean> items = new ArrayList<>(rank.getList().length);
                                for (int i = 0, length = rank.getList().length; i < length; i++) {
                                    RankListBean.RankBean bean = rank.getList()[i];
                                    MoLiaoWealthRankListBean.ItemBean item = new MoLiaoWealthRankListBean.ItemBean();
                                    item.setRank(i + 1);
                                    item.setUser(bean.getUser());
                                    item.setNum(bean.getNum());
                                    InfoBean.UserBean voice = userIdVoiceMap.get(bean.getUser().getUserId());
                                    if (voice != null) {
                                        MoLiaoWealthRankListBean.ItemBean.VoiceBean voiceBean = new MoLiaoWealthRankListBean.ItemBean.VoiceBean();
                                        voiceBean.setUrl(voice.getUrl());
                                        voiceBean.setDuration(voice.getDuration());
                                        item.setVoice(voiceBean);
                                    }
                                    items.add(item);
                                }
                                MoLiaoWealthRankListBean rankList = new MoLiaoWealthRankListBean();
                                rankList.setItems(items);
                                return rankList;
                            });
                });
    }

    /**
     * Same build as wealthRankList from the charm rank Api.
     */
    public Single<MoLiaoCharmRankListBean> charmRankList(int days) {
        return com.evdarex.datacenter.http.modules.base.user.charmLevel.Api.rankList(days)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(rank -> {
                    if (rank.getList().length == 0) {
                        MoLiaoCharmRankListBean rankList = new MoLiaoCharmRankListBean();
                        rankList.setItems(Collections.emptyList());
                        return Single.just(rankList);
                    }
                    List<Long> userIds = new ArrayList<>(rank.getList().length);
                    for (com.evdarex.datacenter.http.modules.base.user.charmLevel.beans.RankListBean.RankBean bean : rank.getList()) {
                        userIds.add(bean.getUser().getUserId());
                    }
                    return VoiceRepository.getInstance().getVoiceIdentifyInfo(userIds)
                            .map(voices -> {
                                Map<Long, InfoBean.UserBean> userIdVoiceMap = new HashMap<>();
                                for (InfoBean.UserBean bean : voices.getUsers()) {
                                    if (bean.getUrl() != null) {
                                        userIdVoiceMap.put(bean.getUserId(), bean);
                                    }
                                }
                                List<MoLiaoCharmRankListBean.ItemBean> items = new ArrayList<>(rank.getList().length);
                                for (int i = 0, length = rank.getList().length; i < length; i++) {
                                    com.evdarex.datacenter.http.modules.base.user.charmLevel.beans.RankListBean.RankBean bean = rank.getList()[i];
                                    MoLiaoCharmRankListBean.ItemBean item = new MoLiaoCharmRankListBean.ItemBean();
                                    item.setRank(i + 1);
                                    item.setUser(bean.getUser());
                                    item.setNum(bean.getNum());
                                    InfoBean.UserBean voice = userIdVoiceMap.get(bean.getUser().getUserId());
                                    if (voice != null) {
                                        MoLiaoCharmRankListBean.ItemBean.VoiceBean voiceBean = new MoLiaoCharmRankListBean.ItemBean.VoiceBean();
                                        voiceBean.setUrl(voice.getUrl());
                                        voiceBean.setDuration(voice.getDuration());
                                        item.setVoice(voiceBean);
                                    }
                                    items.add(item);
                                }
                                MoLiaoCharmRankListBean rankList = new MoLiaoCharmRankListBean();
                                rankList.setItems(items);
                                return rankList;
                            });
                });
    }

    /**
     * Each row names two users; the ids are collected into a set, resolved in one lookup, then
     * both ends are matched by id.
     */
    public Single<MoLiaoIntimacyRankListBean> intimacyRankList(int days) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.Api.rankList(days)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(rank -> {
                    if (rank.getUsers().isEmpty()) {
                        MoLiaoIntimacyRankListBean rankList = new MoLiaoIntimacyRankListBean();
                        rankList.setItems(Collections.emptyList());
                        return Single.just(rankList);
                    }

                    Set<Long> userIds = new HashSet<>();
                    for (com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.RankListBean.UserBean bean : rank.getUsers()) {
                        userIds.add(bean.getUserId1());
                        userIds.add(bean.getUserId2());
                    }
                    return UserRepository.getInstance().getUserInfosPreferLocal(new ArrayList<>(userIds))
                            .map(users -> {
                                // Matched by id, not position, because the set changes the order
                                // and drops duplicates.
                                Map<Long, TUser> idUserMap = new HashMap<>(users.size());
                                for (TUser user : users) {
                                    idUserMap.put(user.getUserId(), user);
                                }
                                List<MoLiaoIntimacyRankListBean.ItemBean> items = new ArrayList<>(rank.getUsers().size());
                                for (int i = 0, length = rank.getUsers().size(); i < length; i++) {
                                    com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.RankListBean.UserBean bean = rank.getUsers().get(i);
                                    MoLiaoIntimacyRankListBean.ItemBean item = new MoLiaoIntimacyRankListBean.ItemBean();
                                    item.setRank(i + 1);
                                    item.setUser1(idUserMap.get(bean.getUserId1()));
                                    item.setUser2(idUserMap.get(bean.getUserId2()));
                                    item.setIntimacy(bean.getIntimacy());
                                    items.add(item);
                                }
                                MoLiaoIntimacyRankListBean rankList = new MoLiaoIntimacyRankListBean();
                                rankList.setItems(items);
                                return rankList;
                            });
                });
    }

    // -------------- Quick Words Module --------------

    public boolean isFirstQuickWordsOpen() {
        // True only when the quick words proxy holds short words for self's group, chosen by
        // whether self's gender is 0; no local self means closed.
        TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (self == null) {
            return false;
        }
        return MoLiaoQuickWordsProxy.getInstance().containShortWords(self.getGender() == 0);
    }

    /**
     * Offers random short words only before any interaction with userId; an earlier interaction, a
     * closed feature or a missing self gives an empty list.
     */
    public Single<List<String>> getFirstQuickWords(long userId, int num) {
        if (!isFirstQuickWordsOpen()) {
            return Single.just(Collections.emptyList());
        }
        return com.evdarex.datacenter.http.modules.business.moliao.hall.common.Api.interactionStatus(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .map(bean -> {
                    if (bean.isInteracted()) {
                        return Collections.emptyList();
                    }
                    TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                    if (self == null) {
                        return Collections.emptyList();
                    }
                    return MoLiaoQuickWordsProxy.getInstance().getRandomShortWords(num, self.getGender() == 0);
                });
    }

    /**
     * Same check as isFirstQuickWordsOpen against the full word pool instead of the short words.
     */
    public boolean isQuickWordsOpen() {
        TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (self == null) {
            return false;
        }
        return MoLiaoQuickWordsProxy.getInstance().containWords(self.getGender() == 0);
    }

    /**
     * Builds num quick words, custom words first, topped up with random words for self's group; a
     * closed feature gives an empty list.
     */
    public Single<MoLiaoQuickWordsListBean> getQuickWords(int num) {
        if (!isQuickWordsOpen()) {
            MoLiaoQuickWordsListBean quickWordsList = new MoLiaoQuickWordsListBean();
            quickWordsList.setWords(Collections.emptyList());
            return Single.just(quickWordsList);
        }
        List<String> customWords = UserSettingInfoProxy.getInstance().getCustomQuickWords();
        // Example: num 5 with 2 custom words gives both custom words plus 3 random ones; with 7
        // custom words it gives the first 5 custom words only.
        int needNum = num - customWords.size();
        List<MoLiaoQuickWordsListBean.ItemBean> list = new ArrayList<>(num);
        if (needNum <= 0) {
            for (int i = 0; i < num; i++) {
                MoLiaoQuickWordsListBean.ItemBean customItem = new MoLiaoQuickWordsListBean.ItemBean();
                customItem.setWords(customWords.get(i));
                customItem.setCustom(true);
                list.add(customItem);
            }
        } else {
            for (String word : customWords) {
                MoLiaoQuickWordsListBean.ItemBean customItem = new MoLiaoQuickWordsListBean.ItemBean();
                customItem.setWords(word);
                customItem.setCustom(true);
                list.add(customItem);
            }
            TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
            // Without a local self only the custom words are returned, so the list can be shorter
            // than num.
            if (self != null) {
                for (String word : MoLiaoQuickWordsProxy.getInstance().getRandomWords(needNum, self.getGender() == 0)) {
                    MoLiaoQuickWordsListBean.ItemBean customItem = new MoLiaoQuickWordsListBean.ItemBean();
                    customItem.setWords(word);
                    customItem.setCustom(false);
                    list.add(customItem);
                }
            }
        }
        MoLiaoQuickWordsListBean quickWordsList = new MoLiaoQuickWordsListBean();
        quickWordsList.setWords(list);
        return Single.just(quickWordsList);
    }

    /**
     * Custom words are kept in UserSettingInfoProxy; the boolean is what the proxy reports for the
     * add.
     */
    public boolean addCustomQuickWords(String word) {
        return UserSettingInfoProxy.getInstance().addCustomQuickWords(word);
    }

    public boolean removeCustomQuickWords(String word) {
        return UserSettingInfoProxy.getInstance().removeCustomQuickWords(word);
    }

    // -------------- Video Module --------------

    public Single<MyBean> getMyVideoInfo() {
        return com.evdarex.datacenter.http.modules.business.moliao.user.video.Api.my();
    }

    /**
     * Returns one item per requested id, in request order, with video null where the server has
     * nothing. The lists built above rely on this to map videos by uid.
     */
    public Single<MoLiaoUserVideoInfoBean> getUserVideoInfo(List<Long> userIds) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.video.Api.info(userIds)
                .map(bean -> {
                    Map<Long, com.evdarex.datacenter.http.modules.business.moliao.user.video.beans.InfoBean.UserBean> userIdVideoInfoMap = new HashMap<>(bean.getUsers().size());
                    for (com.evdarex.datacenter.http.modules.business.moliao.user.video.beans.InfoBean.UserBean userBean : bean.getUsers()) {
                        userIdVideoInfoMap.put(userBean.getUserId(), userBean);
                    }
                    List<MoLiaoUserVideoInfoBean.ItemBean> items = new ArrayList<>(userIds.size());
                    for (Long uid : userIds) {
                        MoLiaoUserVideoInfoBean.ItemBean item = new MoLiaoUserVideoInfoBean.ItemBean();
                        item.setUid(uid);
                        com.evdarex.datacenter.http.modules.business.moliao.user.video.beans.InfoBean.UserBean userBean = userIdVideoInfoMap.get(uid);
                        if (userBean != null) {
                            MoLiaoUserVideoInfoBean.ItemBean.VideoBean video = new MoLiaoUserVideoInfoBean.ItemBean.VideoBean();
                            video.setUrl(userBean.getUrl());
                            video.setDuration(userBean.getDuration());
                            item.setVideo(video);
                        }
                        items.add(item);
                    }
                    MoLiaoUserVideoInfoBean videoInfo = new MoLiaoUserVideoInfoBean();
                    videoInfo.setItems(items);
                    return videoInfo;
                });
    }

    /**
     * Uploads the video first, then registers it with the upload params and the duration from
     * uploadInfo; the progress listener only follows the upload.
     */
    public Single<Optional<UploadBean>> uploadVideo(UploadInfoVideoBean uploadInfo, IUploader.ProgressListener listener){
        return CentralHub.getService(IUploader.class).upload(uploadInfo, listener)
                        .observeOn(AndroidSchedulers.mainThread())
                .flatMap(params -> {
                    return com.evdarex.datacenter.http.modules.business.moliao.user.video.Api.upload(params, uploadInfo.getDuration());
                });
    }

    // -------------- World Module --------------

    public Single<Optional<JoinBean>> enterWorldChat() {
        return com.evdarex.datacenter.http.modules.business.moliao.im.world.Api.join();
    }

    public Single<MessageHistoryBean> loadWorldMessages(Long lastId, int pageSize) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.world.Api.messageHistory(lastId, pageSize);
    }

    /**
     * Resolves the world user ids to user infos, local first; an empty id list skips the lookup.
     */
    public Single<List<TUser>> getWorldUsers(int type, int index, int count) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.world.Api.users(type, index, count)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(users -> {
                    if (users.getUsers().isEmpty()) {
                        return Single.just(Collections.emptyList());
                    }
                    return UserRepository.getInstance().getUserInfosPreferLocal(users.getUsers());
                });
    }

    public Single<Optional<com.evdarex.datacenter.http.modules.business.moliao.im.world.beans.GiftBean>> sendWorldGift(List<Long> userIds, long giftId, long giftNum) {
        // Ids, gift id and count go to the server unchanged.
        return com.evdarex.datacenter.http.modules.business.moliao.im.world.Api.gift(userIds, giftId, giftNum);
    }

    public Single<Optional<BagGiftBean>> sendWorldBagGift(List<Long> userIds, long bagId, long giftNum) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.world.Api.bagGift(userIds, bagId, giftNum);
    }

    // -------------- Family Module --------------

    public Single<CreateBean> createFamily(String name, UploadInfoImageBean uploadInfoImage) {
        // Uploads the portrait, creates the family with the upload params, then stores the new
        // family id in SelfInfoProxy; a failed upload or create leaves the stored id as it was.
        return CentralHub.getService(IUploader.class).upload(uploadInfoImage, null)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(params -> {
                    return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.create(name, params);
                })
                .map(bean -> {
                    SelfInfoProxy.getInstance().setFamilyId(bean.getId());
                    return bean;
                });
    }

    /**
     * Loads a family's detail, resolves owner and member users, and turns total exp into level
     * progress values.
     */
    public Single<MoLiaoFamilyDetailBean> getFamilyDetail(long familyId) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.detail(familyId)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(bean -> {
                    BaseInfoBean.FamilyBean family = new BaseInfoBean.FamilyBean();
                    family.setId(bean.getId());
                    family.setName(bean.getName());
                    family.setPortrait(bean.getPortrait());
                    // Posted before members load, so listeners get the fresh name and portrait
                    // even if the user lookup later fails.
                    getEventBus().post(new MoLiaoFamilyInfoChangedEvent(Collections.singletonList(family)));

                    // The set drops the duplicate when the owner is also listed among the members.
                    Set<Long> userIds = new HashSet<>(bean.getMembers().size() + 1);
                    userIds.add(bean.getOwnerId());
                    for (DetailBean.MemberBean m : bean.getMembers()) {
                        userIds.add(m.getUserId());
                    }

                    return UserRepository.getInstance().getUserInfosPreferLocal(new ArrayList<>(userIds))
                            .map(users -> {
                                Map<Long, TUser> userMap = new HashMap<>(users.size());
                                for (TUser user : users) {
                                    userMap.put(user.getUserId(), user);
                                }

                                List<MoLiaoFamilyDetailBean.MemberBean> members = new ArrayList<>(bean.getMembers().size());
                                for (DetailBean.MemberBean m : bean.getMembers()) {
                                    MoLiaoFamilyDetailBean.MemberBean member = new MoLiaoFamilyDetailBean.MemberBean();
                                    member.setUser(userMap.get(m.getUserId()));
                                    member.setRole(m.getRole());
                                    members.add(member);
                                }

                                MoLiaoFamilyDetailBean.LevelBean level = new MoLiaoFamilyDetailBean.LevelBean();
                                level.setTotalExp(bean.getExp());
                                com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.LevelConfigBean levelConfig = getFamilyLevelConfigFromLocal();
                                // With fewer than two levels the progress values stay unset and
                                // only total exp is filled.
                                if (levelConfig.getLevels().size() > 1) {
                                    com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.LevelConfigBean.LevelBean maxLevel = levelConfig.getLevels().get(levelConfig.getLevels().size() - 1);
                                    if (maxLevel.getExp() > bean.getExp()) {
                                        // Finds the first level whose exp is above the family's
                                        // exp, and progress is measured from the level below it.
                                        // Example: level exps [0, 100, 300] and exp 150 give exp
                                        // 50 of nextExp 200, level at 100 and next level at 300.
                                        for (int i = 1, len = levelConfig.getLevels().size(); i < len; i++) {
                                            com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.LevelConfigBean.LevelBean curLevel = levelConfig.getLevels().get(i);
                                            if (curLevel.getExp() > bean.getExp()) {
                                                com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.LevelConfigBean.LevelBean preLevel = levelConfig.getLevels().get(i - 1);
                                                level.setExp(bean.getExp() - preLevel.getExp());
                                                level.setNextExp(curLevel.getExp() - preLevel.getExp());
                                                level.setLevel(preLevel.getLevel());
                                                level.setNextLevel(curLevel.getLevel());
                                                break;
                                            }
                                        }
                                    } else {
                                        // At or above the max level, exp and nextExp are both the
                                        // last step's size, a full bar, and both level fields hold
                                        // the max level.
                                        com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.LevelConfigBean.LevelBean preMaxLevel = levelConfig.getLevels().get(levelConfig.getLevels().size() - 2);
                                        level.setExp(maxLevel.getExp() - preMaxLevel.getExp());
                                        level.setNextExp(maxLevel.getExp() - preMaxLevel.getExp());
                                        level.setLevel(maxLevel.getLevel());
                                        level.setNextLevel(maxLevel.getLevel());
                                    }
                                }

                                MoLiaoFamilyDetailBean family1 = new MoLiaoFamilyDetailBean();
                                family1.setId(bean.getId());
                                family1.setImId(bean.getImId());
                                family1.setOwner(userMap.get(bean.getOwnerId()));
                                family1.setName(bean.getName());
                                family1.setPortrait(bean.getPortrait());
                                family1.setDesc(bean.getDesc());
                                family1.setLevel(level);
                                family1.setPublic(bean.isPublic());
                                family1.setFreeJoin(bean.isFreeJoin());
                                family1.setShutUpVisitor(bean.isShutUpVisitor());
                                family1.setMaxMemberNum(bean.getMaxMemberNum());
                                family1.setMemberNum(bean.getMemberNum());
                                family1.setMembers(members);
                                family1.setSigned(bean.isSigned());
                                family1.setSelfInfo(bean.getSelfInfo());
                                return family1;
                            });
                });
    }

    public Single<RoleBean> getFamilySelfRole(long familyId) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.role(familyId);
    }

    public Single<Optional<SignBean>> familySign(long familyId) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.sign(familyId);
    }

    /**
     * Saves family settings. A new image is uploaded first; a changed name or image then triggers
     * a base info refetch whose families are posted as MoLiaoFamilyInfoChangedEvent.
     */
    public Single<Optional<SettingBean>> familySetting(long familyId, String name, UploadInfoImageBean infoImage, String desc, String placard, Boolean isPublic, Boolean shutUpVisitor, Boolean free) {
        if (infoImage != null) {
            return CentralHub.getService(IUploader.class).upload(infoImage, null)
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(params -> {
                        // The upload params stand in for the image argument in the setting
                        // request.
                        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.setting(familyId, name, params, desc, placard, isPublic, shutUpVisitor, free);
                    })
                    .flatMap(bean -> {
                        // After an image change the base info is refetched and every family it
                        // returns is posted.
                        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.baseInfo(Collections.singletonList(familyId))
                                .observeOn(AndroidSchedulers.mainThread())
                                .map(baseInfoBean -> {
                                    if (!baseInfoBean.getFamilies().isEmpty()) {
                                        getEventBus().post(new MoLiaoFamilyInfoChangedEvent(baseInfoBean.getFamilies()));
                                    }
                                    return bean;
                                });
                    });
        } else {
            return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.setting(familyId, name, null, desc, placard, isPublic, shutUpVisitor, free)
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(bean -> {
                        // Without an image, base info is refetched only when a name was passed;
                        // otherwise the setting result comes back directly.
                        if (name == null) {
                            return Single.just(bean);
                        }
                        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.baseInfo(Collections.singletonList(familyId))
                                .observeOn(AndroidSchedulers.mainThread())
                                .map(baseInfoBean -> {
                                    if (!baseInfoBean.getFamilies().isEmpty()) {
                                        // Only the first returned family is posted in this branch.
                                        getEventBus().post(new MoLiaoFamilyInfoChangedEvent(Collections.singletonList(baseInfoBean.getFamilies().get(0))));
                                    }
                                    return bean;
                                });
                    });
        }
    }

    /**
     * Adds a level per family, computed from its exp with the local family level config, and posts
     * each family's id, name and portrait as a change event.
     */
    public Single<MoLiaoFamilyListBean> getFamilyList(int page, int pageSize) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.list(page, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .map(bean -> {
                    if (bean.getFamilies().isEmpty()) {
                        MoLiaoFamilyListBean familyList = new MoLiaoFamilyListBean();
                        familyList.setFamilies(Collections.emptyList());
                        return familyList;
                    }
                    com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.LevelConfigBean levelConfig = getFamilyLevelConfigFromLocal();
                    List<MoLiaoFamilyListBean.FamilyBean> families = new ArrayList<>(bean.getFamilies().size());
                    List<BaseInfoBean.FamilyBean> baseInfoFamilies = new ArrayList<>(bean.getFamilies().size());
                    for (com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.ListBean.FamilyBean family : bean.getFamilies()) {
                        families.add(new MoLiaoFamilyListBean.FamilyBean(family, levelConfig.getLevelByExp(family.getExp()).getLevel()));
                        BaseInfoBean.FamilyBean baseInfoFamily = new BaseInfoBean.FamilyBean();
                        baseInfoFamily.setId(family.getId());
                        baseInfoFamily.setName(family.getName());
                        baseInfoFamily.setPortrait(family.getPortrait());
                        baseInfoFamilies.add(baseInfoFamily);
                    }
                    getEventBus().post(new MoLiaoFamilyInfoChangedEvent(baseInfoFamilies));
                    MoLiaoFamilyListBean familyList = new MoLiaoFamilyListBean();
                    familyList.setFamilies(families);
                    return familyList;
                });
    }

    public Single<MoLiaoFamilyMemberListBean> getFamilyMemberList(long familyId, int pageNo, int pageSize, int sortType) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.memberList(familyId, pageNo, pageSize, sortType)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(bean -> {
                    if (bean.getMembers().isEmpty()) {
                        MoLiaoFamilyMemberListBean memberList = new MoLiaoFamilyMemberListBean();
                        memberList.setMembers(Collections.emptyList());
                        return Single.just(memberList);
                    }
                    List<Long> userIds = new ArrayList<>(bean.getMembers().size());
                    for (MemberListBean.MemberBean member : bean.getMembers()) {
                        userIds.add(member.getUserId());
                    }
                    // Member infos come from the server here, not from the local cache.
                    return UserRepository.getInstance().getUserInfosFromServer(userIds)
                            .observeOn(AndroidSchedulers.mainThread())
                            .map(users -> {
                                Map<Long, TUser> userIdUserMap = new HashMap<>(users.size());
                                for (TUser user : users) {
                                    userIdUserMap.put(user.getUserId(), user);
                                }
                                List<MoLiaoFamilyMemberListBean.MemberBean> members = new ArrayList<>(bean.getMembers().size());
                                long serverTime = CommonRepository.getInstance().getServerTime();
                                for (MemberListBean.MemberBean member : bean.getMembers()) {
                                    MoLiaoFamilyMemberListBean.MemberBean m = new MoLiaoFamilyMemberListBean.MemberBean();
                                    m.setUser(userIdUserMap.get(member.getUserId()));
                                    m.setRole(member.getRole());
                                    m.setExp(member.getExp());
                                    // Muted while the shut-up time is later than current server
                                    // time; shutUpTime 1000 with serverTime 900 is muted, with
                                    // serverTime 1000 it is not.
                                    m.setMute(member.getShutUpTime() > serverTime);
                                    members.add(m);
                                }
                                MoLiaoFamilyMemberListBean memberList = new MoLiaoFamilyMemberListBean();
                                memberList.setMembers(members);
                                return memberList;
                            });
                });
    }

    /**
     * Resolves visitor users local first and marks each visitor muted by the same server time rule
     * as members.
     */
    public Single<MoLiaoFamilyVisitorListBean> getFamilyVisitorList(long familyId, int page, int pageSize) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.familyvisitor.Api.list(familyId, page, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(bean -> {
                    if (bean.getVisitors().isEmpty()) {
                        MoLiaoFamilyVisitorListBean visitorList = new MoLiaoFamilyVisitorListBean();
                        visitorList.setVisitors(Collections.emptyList());
                        return Single.just(visitorList);
                    }
                    List<Long> userIds = new ArrayList<>(bean.getVisitors().size());
                    for (com.evdarex.datacenter.http.modules.business.moliao.im.familyvisitor.beans.ListBean.VisitorBean visitor : bean.getVisitors()) {
                        userIds.add(visitor.getUserId());
                    }
                    return UserRepository.getInstance().getUserInfosPreferLocal(userIds)
                            .observeOn(AndroidSchedulers.mainThread())
                            .map(users -> {
                                Map<Long, TUser> userIdUserMap = new HashMap<>(users.size());
                                for (TUser user : users) {
                                    userIdUserMap.put(user.getUserId(), user);
                                }
                                List<MoLiaoFamilyVisitorListBean.VisitorBean> visitors = new ArrayList<>(bean.getVisitors().size());
                                long serverTime = CommonRepository.getInstance().getServerTime();
                                for (com.evdarex.datacenter.http.modules.business.moliao.im.familyvisitor.beans.ListBean.VisitorBean visitor : bean.getVisitors()) {
                                    MoLiaoFamilyVisitorListBean.VisitorBean v = new MoLiaoFamilyVisitorListBean.VisitorBean();
                                    v.setUser(userIdUserMap.get(visitor.getUserId()));
                                    v.setMute(visitor.getShutUpTime() > serverTime);
                                    visitors.add(v);
                                }
                                MoLiaoFamilyVisitorListBean visitorList = new MoLiaoFamilyVisitorListBean();
                                visitorList.setVisitors(visitors);
                                return visitorList;
                            });
                });
    }

    /**
     * Builds the settings screen data from the family detail, the unhandled apply count, the
     * owner's info and the group conversation's silence and top flags.
     */
    public Single<MoLiaoFamilySettingInfoBean> getFamilySettingInfo(long familyId) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.detail(familyId)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(bean -> {
                    // Only the owner (0) and managers (1) see the unhandled apply count
                    if (bean.getSelfInfo() != null
                            && (bean.getSelfInfo().getRole() == 0
                            || bean.getSelfInfo().getRole() == 1)) {
                        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.applyUnhandledNum(familyId)
                                .map(numBean -> new Object[]{bean, numBean.getNum()});
                    }
                    // Members below manager get 0 without a request to the server.
                    return Single.just(new Object[]{bean, 0});
                })
                .flatMap(objList -> {
                    DetailBean bean = (DetailBean) objList[0];
                    // Unboxes the Integer packed into the array above.
                    int applyUnhandled = (int) objList[1];
                    // Owner info, silence flag and top flag are read in parallel.
                    return Single.zip(
                            UserRepository.getInstance().getUserInfoPreferLocal(bean.getOwnerId()),
                            MoLiaoConversationManager.getInstance().getGroupConversationMessageSilence(familyId),
                            MoLiaoConversationManager.getInstance().getGroupConversationTop(familyId),
                            (ownerUser, quiet, top) -> new Object[]{ownerUser, quiet, top})
                            .map(objs -> {
                                TUser owner = (TUser) objs[0];
                                boolean isQuiet = (boolean) objs[1];
                                boolean isTop = (boolean) objs[2];
                                MoLiaoFamilySettingInfoBean settingInfo = new MoLiaoFamilySettingInfoBean();
                                // With no self info the role is left at the bean's default.
                                if (bean.getSelfInfo() != null) {
                                    settingInfo.setRole(bean.getSelfInfo().getRole());
                                }
                                settingInfo.setOwner(owner);
                                settingInfo.setApplyUnhandledNum(applyUnhandled);
                                settingInfo.setName(bean.getName());
                                settingInfo.setDesc(bean.getDesc());
                                settingInfo.setPortrait(bean.getPortrait());
                                settingInfo.setNotice(bean.getNotice());
                                settingInfo.setPublic(bean.isPublic());
                                settingInfo.setShutUpVisitor(bean.isShutUpVisitor());
                                settingInfo.setFreeJoin(bean.isFreeJoin());
                                settingInfo.setQuiet(isQuiet);
                                settingInfo.setTop(isTop);
                                return settingInfo;
                            });
                });
    }

    public Single<Optional<com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.JoinBean>> joinFamily(long familyId) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.join(familyId);
    }

    public Single<Optional<com.evdarex.datacenter.http.modules.business.moliao.im.familyvisitor.beans.JoinBean>> visitorJoinFamily(long familyId) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.familyvisitor.Api.join(familyId);
    }

    public Single<Optional<ApplyJoinBean>> applyJoinFamily(long familyId, String content) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.applyJoin(familyId, content);
    }

    public Single<Optional<DisbandBean>> disbandFamily(long familyId) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.disband(familyId);
    }

    public Single<Optional<TransferBean>> transferFamily(long familyId, long userId) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.transfer(familyId, userId);
    }

    public Single<Optional<QuitBean>> quitFamily(long familyId) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.quit(familyId);
    }

    public Single<Optional<ShutUpBean>> shutUpFamilyUser(long familyId, long userId, long time) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.shutUp(familyId, userId, time);
    }

    public Single<Optional<KickOutBean>> kickOutFamilyUser(long familyId, long userId) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.kickOut(familyId, userId);
    }

    public Single<Optional<MemberAddManagerBean>> addFamilyManager(long familyId, long userId) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.memberAddManager(familyId, userId);
    }

    public Single<Optional<MemberRemoveManagerBean>> removeFamilyManager(long familyId, long userId) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.memberRemoveManager(familyId, userId);
    }

    public Single<Optional<com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.GiftBean>> familySendGift(long familyId, List<Long> receivers, long amount, long giftId) {
        // The argument order differs: this method takes amount before giftId, the Api takes giftId
        // before amount.
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.gift(familyId, receivers, giftId, amount);
    }

    public Single<Optional<com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.BagGiftBean>> familySendBagGift(long familyId, List<Long> receivers, long amount, long bagId) {
        // Same swap as familySendGift: amount comes before bagId here and after it in the Api
        // call.
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.bagGift(familyId, receivers, bagId, amount);
    }

    /**
     * Resolves applicant users once per distinct id and keeps the apply rows in server order.
     */
    public Single<MoLiaoFamilyApplyListBean> getFamilyApplyList(long familyId, Long lastId, int pageSize) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.applyList(familyId, lastId, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(bean -> {
                    if (bean.getApplies().isEmpty()) {
                        MoLiaoFamilyApplyListBean applyList = new MoLiaoFamilyApplyListBean();
                        applyList.setItems(Collections.emptyList());
                        return Single.just(applyList);
                    }
                    Set<Long> userIds = new HashSet<>();
                    for (ApplyListBean.ApplyBean apply : bean.getApplies()) {
                        userIds.add(apply.getUserId());
                    }
                    return UserRepository.getInstance().getUserInfosPreferLocal(new ArrayList<>(userIds))
                            .map(users -> {
                                Map<Long, TUser> userIdUserMap = new HashMap<>(users.size());
                                for (TUser user : users) {
                                    userIdUserMap.put(user.getUserId(), user);
                                }

                                List<MoLiaoFamilyApplyListBean.ItemBean> items = new ArrayList<>(bean.getApplies().size());
                                for (ApplyListBean.ApplyBean apply : bean.getApplies()) {
                                    MoLiaoFamilyApplyListBean.ItemBean item = new MoLiaoFamilyApplyListBean.ItemBean();
                                    item.setId(apply.getId());
                                    item.setUser(userIdUserMap.get(apply.getUserId()));
                                    item.setContent(apply.getContent());
                                    item.setTime(apply.getTime());
                                    item.setState(apply.getState());
                                    items.add(item);
                                }

                                MoLiaoFamilyApplyListBean applyList = new MoLiaoFamilyApplyListBean();
                                applyList.setItems(items);
                                return applyList;
                            });
                });
    }

    public Single<Optional<ApplyAgreeBean>> familyApplyAgree(long familyId, List<Long> applyIds) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.applyAgree(familyId, applyIds);
    }

    public Single<Optional<ApplyIgnoreBean>> familyApplyIgnore(long familyId, List<Long> applyIds) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.applyIgnore(familyId, applyIds);
    }

    public Single<Optional<ApplyDeleteBean>> deleteApplyAgree(long familyId, List<Long> applyIds) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.applyDelete(familyId, applyIds);
    }

    /**
     * Resolves ranked users by id; baseRank already includes the +1, so page 3 with pageSize 10
     * starts at rank 21.
     */
    public Single<MoLiaoFamilyWealthRankListBean> getFamilyWealthRankList(long familyId, int page, int pageSize) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.familyrank.Api.wealth(familyId, page, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(bean -> {
                    if (bean.getUsers().isEmpty()) {
                        MoLiaoFamilyWealthRankListBean rankList = new MoLiaoFamilyWealthRankListBean();
                        rankList.setItems(Collections.emptyList());
                        return Single.just(rankList);
                    }
                    List<Long> userIds = new ArrayList<>(bean.getUsers().size());
                    for (WealthBean.UserBean record : bean.getUsers()) {
                        userIds.add(record.getUserId());
                    }
                    return UserRepository.getInstance().getUserInfosPreferLocal(userIds)
                            .map(users -> {
                                Map<Long, TUser> userIdUserMap = new HashMap<>(users.size());
                                for (TUser user : users) {
                                    userIdUserMap.put(user.getUserId(), user);
                                }
                                List<MoLiaoFamilyWealthRankListBean.ItemBean> items = new ArrayList<>(bean.getUsers().size());
                                int baseRank = (page - 1) * pageSize + 1;
                                for (int i = 0, length = bean.getUsers().size(); i < length; i++) {
                                    WealthBean.UserBean record = bean.getUsers().get(i);
                                    MoLiaoFamilyWealthRankListBean.ItemBean item = new MoLiaoFamilyWealthRankListBean.ItemBean();
                                    item.setRank(baseRank + i);
                                    item.setUser(userIdUserMap.get(record.getUserId()));
                                    item.setExp(record.getExp());
                                    items.add(item);
                                }
                                MoLiaoFamilyWealthRankListBean rankList = new MoLiaoFamilyWealthRankListBean();
                                rankList.setItems(items);
                                return rankList;
                            });
                });
    }

    /**
     * Same build as getFamilyWealthRankList from the charm ranking Api.
     */
    public Single<MoLiaoFamilyCharmRankListBean> getFamilyCharmRankList(long familyId, int page, int pageSize) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.familyrank.Api.charm(familyId, page, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(bean -> {
                    if (bean.getUsers().isEmpty()) {
                        MoLiaoFamilyCharmRankListBean rankList = new MoLiaoFamilyCharmRankListBean();
                        rankList.setItems(Collections.emptyList());
                        return Single.just(rankList);
                    }
                    List<Long> userIds = new ArrayList<>(bean.getUsers().size());
                    for (CharmBean.UserBean record : bean.getUsers()) {
                        userIds.add(record.getUserId());
                    }
                    return UserRepository.getInstance().getUserInfosPreferLocal(userIds)
                            .map(users -> {
                                Map<Long, TUser> userIdUserMap = new HashMap<>(users.size());
                                for (TUser user : users) {
                                    userIdUserMap.put(user.getUserId(), user);
                                }
                                List<MoLiaoFamilyCharmRankListBean.ItemBean> items = new ArrayList<>(bean.getUsers().size());
                                int baseRank = (page - 1) * pageSize + 1;
                                for (int i = 0, length = bean.getUsers().size(); i < length; i++) {
                                    CharmBean.UserBean record = bean.getUsers().get(i);
                                    MoLiaoFamilyCharmRankListBean.ItemBean item = new MoLiaoFamilyCharmRankListBean.ItemBean();
                                    item.setRank(baseRank + i);
                                    item.setUser(userIdUserMap.get(record.getUserId()));
                                    item.setExp(record.getExp());
                                    items.add(item);
                                }
                                MoLiaoFamilyCharmRankListBean rankList = new MoLiaoFamilyCharmRankListBean();
                                rankList.setItems(items);
                                return rankList;
                            });
                });
    }

    /**
     * Each row names two users; ids are de-duplicated, resolved in one lookup and matched by id,
     * with ranks offset by page like the other family rankings.
     */
    public Single<MoLIaoFamilyIntimacyRankListBean> getFamilyIntimacyRankList(long familyId, int page, int pageSize) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.familyrank.Api.intimacy(familyId, page, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(bean -> {
                    if (bean.getUsers().isEmpty()) {
                        MoLIaoFamilyIntimacyRankListBean rankList = new MoLIaoFamilyIntimacyRankListBean();
                        rankList.setItems(Collections.emptyList());
                        return Single.just(rankList);
                    }

                    Set<Long> userIds = new HashSet<>();
                    for (com.evdarex.datacenter.http.modules.business.moliao.im.familyrank.beans.IntimacyBean.UserBean bean1 : bean.getUsers()) {
                        userIds.add(bean1.getUserId1());
                        userIds.add(bean1.getUserId2());
                    }
                    return UserRepository.getInstance().getUserInfosPreferLocal(new ArrayList<>(userIds))
                            .map(users -> {
                                Map<Long, TUser> idUserMap = new HashMap<>(users.size());
                                for (TUser user : users) {
                                    idUserMap.put(user.getUserId(), user);
                                }
                                List<MoLIaoFamilyIntimacyRankListBean.ItemBean> items = new ArrayList<>(bean.getUsers().size());
                                int baseRank = (page - 1) * pageSize + 1;
                                for (int i = 0, length = bean.getUsers().size(); i < length; i++) {
                                    com.evdarex.datacenter.http.modules.business.moliao.im.familyrank.beans.IntimacyBean.UserBean bean1 = bean.getUsers().get(i);
                                    MoLIaoFamilyIntimacyRankListBean.ItemBean item = new MoLIaoFamilyIntimacyRankListBean.ItemBean();
                                    item.setRank(baseRank + i);
                                    item.setUser1(idUserMap.get(bean1.getUserId1()));
                                    item.setUser2(idUserMap.get(bean1.getUserId2()));
                                    item.setIntimacy(bean1.getIntimacy());
                                    items.add(item);
                                }
                                MoLIaoFamilyIntimacyRankListBean rankList = new MoLIaoFamilyIntimacyRankListBean();
                                rankList.setItems(items);
                                return rankList;
                            });
                });
    }

    // -------------- Conversation Module --------------

    public List<MoLiaoConversation> getConversations() {
        // Conversation lists are held by MoLiaoConversationManager; changes arrive as the events
        // posted from the listener set in getInstance.
        return MoLiaoConversationManager.getInstance().getConversations();
    }

    public List<MoLiaoConversation> getGreetConversations() {
        return MoLiaoConversationManager.getInstance().getGreetConversations();
    }

    public List<MoLiaoConversation> getIntimacyConversations() {
        return MoLiaoConversationManager.getInstance().getIntimacyConversations();
    }

    /**
     * The same count heartbeat compares with the config's unread limit.
     */
    public int getConversationTotalUnreadMessageNum() {
        return MoLiaoConversationManager.getInstance().getTotalUnreadCount();
    }

    public void markAllConversationReaded() {
        MoLiaoConversationManager.getInstance().markAllReaded();
    }

    /**
     * Refresh results reach subscribers through the conversation manager listener as well as this
     * Single.
     */
    public Single<Boolean> refreshConversations() {
        return MoLiaoConversationManager.getInstance().refreshAllConversations();
    }

    public Single<Boolean> deleteC2CConversation(long userId) {
        return MoLiaoConversationManager.getInstance().deleteConversationByUserId(userId);
    }

    public Single<Boolean> modifyC2CConversationMessageSilence(long userId, boolean quiet) {
        return MoLiaoConversationManager.getInstance().modifyC2CConversationMessageSilence(userId, quiet);
    }

    public Single<Boolean> modifyGroupConversationMessageSilence(long familyId, boolean quiet) {
        return MoLiaoConversationManager.getInstance().modifyGroupConversationMessageSilence(familyId, quiet);
    }

    public Single<Boolean> modifyC2CConversationTop(long userId, boolean top) {
        return MoLiaoConversationManager.getInstance().modifyC2CConversationTop(userId, top);
    }

    public Single<Boolean> modifyGroupConversationTop(long familyId, boolean top) {
        return MoLiaoConversationManager.getInstance().modifyGroupConversationTop(familyId, top);
    }

    // -------------- PayWithdraw Module --------------
    // -------------- PayWithdraw Withdraw Module --------------

    public Single<StateBean> getWithdrawState() {
        return com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.withdraw.Api.state();
    }

    // -------------- User Wechat Module --------------

    public Single<Optional<com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans.SettingBean>> wechatSet(String code, long price) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.wechat.Api.setting(code, price);
    }

    public Single<com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans.InfoBean> wechatGetSelfInfo() {
        return com.evdarex.datacenter.http.modules.business.moliao.user.wechat.Api.info();
    }

    public Single<HaveBean> wechatIsSet(long userId) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.wechat.Api.have(userId);
    }

    public Single<ViewBean> wechatView(long userId) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.wechat.Api.view(userId);
    }

    public Single<Optional<InviteBean>> wechatInviteSet(long userId) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.wechat.Api.invite(userId);
    }

    public Single<PurchaseBean> wechatPurchase(long userId) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.wechat.Api.purchase(userId);
    }

    // -------------- User Vip Module --------------
    public Single<PrivilegesBean> getVipPrivileges() {
        return com.evdarex.datacenter.http.modules.business.moliao.user.vip.Api.privileges();
    }

    /**
     * Turns a room gift notification into a VoiceRoomGiftSentEvent on this bus. It is dropped
     * silently when the hall config is not cached, or when the gift or its source gift is unknown
     * to that config.
     */
    private void handleSendGiftNotify(RoomSendGiftNotify bean, boolean bigLottery) {
        com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean config = getConfigFromLocal();
        if (config == null) {
            return;
        }
        if (config.getGiftById(bean.getData().getGift().getId()) == null) {
            return;
        }
        GiftBaseInfo srcGift = bean.getData().getSrcGift();
        // A source gift is optional, but when present it must also be known to the config.
        if (srcGift != null) {
            if (config.getGiftById(srcGift.getId()) == null) {
                return;
            }
        }
        VoiceRoomGiftSentEvent.VoiceRoomGiftSentData data = new VoiceRoomGiftSentEvent.VoiceRoomGiftSentData();
        data.setSender(bean.getData().getSender());
        data.setGift(bean.getData().getGift());
        data.setAmount(bean.getData().getAmount());
        data.setReceiver(bean.getData().getReceiver());
        data.setPrice(bean.getData().getPrice());
        data.setLottery(bean.getData().getLottery());
        data.setSrcGift(bean.getData().getSrcGift());
        // Events built here never carry a message id.
        data.setMessageId(null);
        data.setForceBigLottery(bigLottery);
        VoiceRoomGiftSentEvent event = new VoiceRoomGiftSentEvent();
        event.setTime(bean.getTime());
        event.setType(bean.getType());
        event.setData(data);
        getEventBus().post(event);
    }

    @Override
    public void handleNotify(int type, MQTTEvent event) {
        switch (type) {
            case 4000:
                RoomSendGiftNotify sendGiftNotify = new Gson().fromJson(event.getMessage(), RoomSendGiftNotify.class);
                SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
                // Gifts sent by self were already handled locally
                if (selfInfo == null || sendGiftNotify.getData().getSender().getUserId() != selfInfo.getUserId()) {
                    handleSendGiftNotify(sendGiftNotify, false);
                }
                break;
            // Updates the local self level, saves it, and posts the notify in doFinally so
            // listeners get it whether the save succeeds or fails; without a local self it is
            // posted at once.
            case 1001003:
                MoLiaoMQTTLevelChangedNotify levelChangedNotify = new Gson().fromJson(event.getMessage(), MoLiaoMQTTLevelChangedNotify.class);
                TUser selfUserInfoFromLocal = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                if (selfUserInfoFromLocal == null) {
                    getEventBus().post(levelChangedNotify);
                } else {
                    selfUserInfoFromLocal.setLevel(levelChangedNotify.getData().getLevel());
                    // Tracked in mDisposables so logout cancels a pending save.
                    mDisposables.add(UserInfoProxy.getInstance().addOrUpdateList(Collections.singletonList(selfUserInfoFromLocal))
                            .doFinally(() -> getEventBus().post(levelChangedNotify))
                            .subscribe(Functions.emptyConsumer(), throwable -> Log.e(TAG, "update self userInfo exception", throwable)));
                }
                break;
            // Same flow as the level case, for the charm level.
            case 1001004:
                MoLiaoMQTTCharmLevelChangedNotify charmLevelChangedNotify = new Gson().fromJson(event.getMessage(), MoLiaoMQTTCharmLevelChangedNotify.class);
                TUser selfUserInfoFromLocal1 = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                if (selfUserInfoFromLocal1 == null) {
                    getEventBus().post(charmLevelChangedNotify);
                } else {
                    selfUserInfoFromLocal1.setCharmLvl(charmLevelChangedNotify.getData().getCharmLevel());
                    mDisposables.add(UserInfoProxy.getInstance().addOrUpdateList(Collections.singletonList(selfUserInfoFromLocal1))
                            .doFinally(() -> getEventBus().post(charmLevelChangedNotify))
                            .subscribe(Functions.emptyConsumer(), throwable -> Log.e(TAG, "update self userInfo exception", throwable)));
                }
                break;
            case 1001005:
                // Posted as parsed, with no local state change.
                MoLiaoMQTTInvitationRewardNotify invitationRewardNotify = new Gson().fromJson(event.getMessage(), MoLiaoMQTTInvitationRewardNotify.class);
                getEventBus().post(invitationRewardNotify);
                break;
            case 1001006:
                MoLiaoMQTTMedalGottenNotify medalGottenNotify = new Gson().fromJson(event.getMessage(), MoLiaoMQTTMedalGottenNotify.class);
                // Resolved against the local medal config; an id that config does not know posts
                // nothing.
                com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean.MedalBean medal = getMedalConfigFromLocal().getMedalById(medalGottenNotify.getData().getId());
                if (medal != null) {
                    getEventBus().post(new MoLiaoMedalGottenEvent(medal));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Relays AppProxy's event unchanged to this repository's subscribers.
     */
    @Subscribe
    public void onAlwaysServiceOpenedChanged(AlwaysServiceOpenedChangedEvent event) {
        getEventBus().post(event);
    }

    @Subscribe
    public void onIsNewGiftChanged(IsNewGiftChangedEvent event) {
        getEventBus().post(event);
    }

    /**
     * A giftVersion change between two known configs marks gifts as new; the first load, with no
     * old config, does not.
     */
    @Subscribe
    public void onMoLiaoConfigChangedEvent(MoLiaoConfigChangedEvent event) {
        if (event.getOldConfig() != null) {
            if (event.getOldConfig().getGiftVersion() != event.getNewConfig().getGiftVersion()) {
                AppProxy.getInstance().setNewGift(true);
            }
        }
        // The config event is relayed whether or not the gift flag changed.
        getEventBus().post(event);
    }

    @Subscribe
    public void onMoLiaoDicsChangedEvent(MoLiaoDicsChangedEvent event) {
        getEventBus().post(event);
    }

    /**
     * Cancels pending self info saves; the fresh CompositeDisposable lets handleNotify track new
     * work after the next login.
     */
    @Subscribe
    public void onLogout(LogoutEvent event) {
        if (mDisposables.size() > 0) {
            mDisposables.dispose();
            mDisposables = new CompositeDisposable();
        }
    }
}
