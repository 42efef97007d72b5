/*
 * Builds a fixed lookup from subscriber class to that class's event handler methods, so greenrobot
 * EventBus can find handlers without scanning each registered class by reflection. The static
 * initializer creates one SimpleSubscriberInfo per class. Each one lists handler method names, the
 * event type each handler accepts and, where given, the thread it runs on. putIndex stores each
 * entry in a map keyed by class. When a class registers, EventBus calls getSubscriberInfo with it:
 * a hit returns the stored entry, and a miss returns null, which leaves EventBus to its own
 * reflective search. The map is written only while the class initializes and is only read after
 * that.
 */
package com.evdarex.sliao;

import com.evdarex.datacenter.event.AlwaysServiceOpenedChangedEvent;
import com.evdarex.datacenter.event.AutoGreetStateChangedEvent;
import com.evdarex.datacenter.event.CommentCreatedEvent;
import com.evdarex.datacenter.event.CommentDeletedEvent;
import com.evdarex.datacenter.event.ConversationTotalUnreadNumChangedEvent;
import com.evdarex.datacenter.event.ConversationsChangedEvent;
import com.evdarex.datacenter.event.FirstRechargeDiscountDeadlineChangedEvent;
import com.evdarex.datacenter.event.GreetConversationsChangedEvent;
import com.evdarex.datacenter.event.HeartbeatEvent;
import com.evdarex.datacenter.event.IMGreetLimitedEvent;
import com.evdarex.datacenter.event.IMUnreadLimitedEvent;
import com.evdarex.datacenter.event.IMVideoCallRefusedLimitedEvent;
import com.evdarex.datacenter.event.InteractiveUnreadNumChangedEvent;
import com.evdarex.datacenter.event.IntimacyConversationsChangedEvent;
import com.evdarex.datacenter.event.IsNewGiftChangedEvent;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MoLiaoCallStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoCallVideoRoomFirstRemoteVideoDecodedEvent;
import com.evdarex.datacenter.event.MoLiaoCallVideoRoomOtherJoinedEvent;
import com.evdarex.datacenter.event.MoLiaoCallVideoRoomStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoCallVideoRoomUserClosedEvent;
import com.evdarex.datacenter.event.MoLiaoCallVoiceRoomOtherJoinedEvent;
import com.evdarex.datacenter.event.MoLiaoCallVoiceRoomStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoCallVoiceRoomUserClosedEvent;
import com.evdarex.datacenter.event.MoLiaoChatTaskChangedEvent;
import com.evdarex.datacenter.event.MoLiaoFamilyInfoChangedEvent;
import com.evdarex.datacenter.event.MoLiaoHomeTaskChangedEvent;
import com.evdarex.datacenter.event.MoLiaoMatchStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoMedalGottenEvent;
import com.evdarex.datacenter.event.MoLiaoMessageTasksChangedEvent;
import com.evdarex.datacenter.event.MoLiaoRecommendVideoCallStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoServerStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoTaskListChangedEvent;
import com.evdarex.datacenter.event.MoLiaoUserInfoTasksChangedEvent;
import com.evdarex.datacenter.event.MomentCreatedEvent;
import com.evdarex.datacenter.event.MomentDeletedEvent;
import com.evdarex.datacenter.event.MomentLikeEvent;
import com.evdarex.datacenter.event.NeedCertifyEvent;
import com.evdarex.datacenter.event.NeedRealPersonEvent;
import com.evdarex.datacenter.event.NeedUpgradeEvent;
import com.evdarex.datacenter.event.NewVisitorNumChangedEvent;
import com.evdarex.datacenter.event.NotEnoughMoneyEvent;
import com.evdarex.datacenter.event.PaySuccessEvent;
import com.evdarex.datacenter.event.PrivacyAgreedEvent;
import com.evdarex.datacenter.event.RegisterEvent;
import com.evdarex.datacenter.event.ReplyCreatedEvent;
import com.evdarex.datacenter.event.ReplyDeletedEvent;
import com.evdarex.datacenter.event.ResolvedSystemNotifyAddedEvent;
import com.evdarex.datacenter.event.SelfFamilyIdChangedEvent;
import com.evdarex.datacenter.event.SelfInfoChangedEvent;
import com.evdarex.datacenter.event.SelfMusicListChangedEvent;
import com.evdarex.datacenter.event.SelfUserInfoChangedEvent;
import com.evdarex.datacenter.event.SystemNotifyUnreadNumChangedEvent;
import com.evdarex.datacenter.event.ToneAddedEvent;
import com.evdarex.datacenter.event.ToneOpenedChangedEvent;
import com.evdarex.datacenter.event.ToneSettedEvent;
import com.evdarex.datacenter.event.UserExtendInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.event.UserInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.event.UserIntimacyInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.event.UserIntimacyLevelUpEvent;
import com.evdarex.datacenter.event.UserOnlineInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.event.VipChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomAudioStateChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomGameGuessChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomGameGuessLikeInfoUpdatedEvent;
import com.evdarex.datacenter.event.VoiceRoomGameSingChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomGameSingIsSubmitStateChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomGameSingLikeInfoUpdatedEvent;
import com.evdarex.datacenter.event.VoiceRoomGiftSentAllMicEvent;
import com.evdarex.datacenter.event.VoiceRoomGiftSentEvent;
import com.evdarex.datacenter.event.VoiceRoomJoinedEvent;
import com.evdarex.datacenter.event.VoiceRoomLeavedEvent;
import com.evdarex.datacenter.event.VoiceRoomMessageAddedEvent;
import com.evdarex.datacenter.event.VoiceRoomMessageRemovedEvent;
import com.evdarex.datacenter.event.VoiceRoomMessageReplacedEvent;
import com.evdarex.datacenter.event.VoiceRoomRankUpdatedEvent;
import com.evdarex.datacenter.event.VoiceRoomRefreshedEvent;
import com.evdarex.datacenter.manager.task.MoLiaoTaskCompleteInfo;
import com.evdarex.datacenter.notify.ClubCreatedNotify;
import com.evdarex.datacenter.notify.CycleSystemNoticeChangedNotify;
import com.evdarex.datacenter.notify.EggRewardNotify;
import com.evdarex.datacenter.notify.GameBoxCreatedNotify;
import com.evdarex.datacenter.notify.LuckyGiftPondRewardNotify;
import com.evdarex.datacenter.notify.LuckyGiftRewardNotify;
import com.evdarex.datacenter.notify.MessageExpressNotify;
import com.evdarex.datacenter.notify.MessageTextNotify;
import com.evdarex.datacenter.notify.MoLiaoCallConsumerNotEnoughMoneyNotify;
import com.evdarex.datacenter.notify.MoLiaoCallConsumerWillNotEnoughMoneyNotify;
import com.evdarex.datacenter.notify.MoLiaoCallCountStartedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallOtherCloseRoomNotify;
import com.evdarex.datacenter.notify.MoLiaoCallOtherJoinRoomFailedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallRefusedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallRoomPornNotify;
import com.evdarex.datacenter.notify.MoLiaoCallSuccessNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTCallTimeoutNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTCharmLevelChangedNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTInvitationRewardNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTLevelChangedNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTMatchTimeoutNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTPromptNotify;
import com.evdarex.datacenter.notify.RoomBackgroundChangedNotify;
import com.evdarex.datacenter.notify.RoomBlackListOperatedNotify;
import com.evdarex.datacenter.notify.RoomBroadcasterApplyNotify;
import com.evdarex.datacenter.notify.RoomCounterOperatedNotify;
import com.evdarex.datacenter.notify.RoomGameGuessPassedNotify;
import com.evdarex.datacenter.notify.RoomGameGuessShowedNotify;
import com.evdarex.datacenter.notify.RoomGiftSentNotify;
import com.evdarex.datacenter.notify.RoomHotChangedNotify;
import com.evdarex.datacenter.notify.RoomMicUseTypeChangedNotify;
import com.evdarex.datacenter.notify.RoomModeChangedNotify;
import com.evdarex.datacenter.notify.RoomNameChangedNotify;
import com.evdarex.datacenter.notify.RoomOnlineNumChangedNotify;
import com.evdarex.datacenter.notify.RoomPKPunishmentChangedNotify;
import com.evdarex.datacenter.notify.RoomPKStateChangedNotify;
import com.evdarex.datacenter.notify.RoomPasswordOperatedNotify;
import com.evdarex.datacenter.notify.RoomPublicScreenOperatedNotify;
import com.evdarex.datacenter.notify.RoomSeatBossOperatedNotify;
import com.evdarex.datacenter.notify.RoomSeatDressChangedNotify;
import com.evdarex.datacenter.notify.RoomSeatLockOperatedNotify;
import com.evdarex.datacenter.notify.RoomSeatMicBanOperatedNotify;
import com.evdarex.datacenter.notify.RoomSeatMicOperatedNotify;
import com.evdarex.datacenter.notify.RoomSeatNumChangedNotify;
import com.evdarex.datacenter.notify.RoomSeatScoreChangedNotify;
import com.evdarex.datacenter.notify.RoomSeatSitDownNotify;
import com.evdarex.datacenter.notify.RoomSeatStandUpNotify;
import com.evdarex.datacenter.notify.RoomTimerOperatedNotify;
import com.evdarex.datacenter.notify.RoomTimerTimeAddedNotify;
import com.evdarex.datacenter.notify.RoomTopicChangedNotify;
import com.evdarex.datacenter.notify.RoomUserChatBanOperatedNotify;
import com.evdarex.datacenter.notify.RoomUserEnterLeaveNotify;
import com.evdarex.datacenter.notify.RoomUserRoleChangedNotify;
import com.evdarex.datacenter.notify.RoomWillDismissNotify;
import com.evdarex.datacenter.notify.SystemNoticeNotify;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * Carries no instance state, so every instance reads the same static map. EventBus consults an
 * index only after an instance has been added to the EventBus builder; until then, every entry
 * below goes unused and handlers are found by reflection.
 */
public class EventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the exact Class object. HashMap lookup compares classes by equality, so a subclass
     * of a listed class gets no hit for itself unless it has its own entry.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // Must run before the first putIndex call. The static block runs top to bottom, and
        // putIndex writes into this field; if the field were assigned later, the first put would
        // hit a null map and class initialization would fail.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // Each SimpleSubscriberInfo takes the subscriber class, the library's
        // shouldCheckSuperclass flag (true in every entry here) and an array of
        // SubscriberMethodInfo. When the class registers, EventBus resolves each name with
        // getDeclaredMethod using the listed event type as the single parameter. If a handler is
        // renamed or its parameter type changes without updating its string here, that lookup
        // fails and registration throws. This entry gives the class handlers for login, logout and
        // two system notice notifications.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.manager.announce.system.SystemAnnouncementManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogin", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSystemNotice", SystemNoticeNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCycleSystemNoticeChanged", CycleSystemNoticeChangedNotify.class, ThreadMode.MAIN),
        }));

        // The single handler takes VoiceRoomGiftSentEvent, which BaseRoomViewModel also subscribes
        // to below. One post of that event reaches every registered instance of both classes.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.call.model.CallRoomViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVoiceRoomGiftSent", VoiceRoomGiftSentEvent.class, ThreadMode.MAIN),
        }));

        // Seven main-thread handlers. The last five use the same method names and notify types as
        // five of the entries for CallVideoRoomViewModel below. If one of those notify classes is
        // replaced, both entries need the same change, or one view model silently stops receiving
        // it.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.call.model.CallVoiceRoomViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoCallVoiceRoomStateChanged", MoLiaoCallVoiceRoomStateChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallVoiceRoomOtherJoined", MoLiaoCallVoiceRoomOtherJoinedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallCountStarted", MoLiaoCallCountStartedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallConsumerWillNotEnoughMoney", MoLiaoCallConsumerWillNotEnoughMoneyNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallOtherJoinRoomFailed", MoLiaoCallOtherJoinRoomFailedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallConsumerNotEnoughMoney", MoLiaoCallConsumerNotEnoughMoneyNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallOtherCloseRoom", MoLiaoCallOtherCloseRoomNotify.class, ThreadMode.MAIN),
        }));

        // Pairs a logout handler with the level-up handler. The extra SubscriberMethodInfo
        // arguments are left at the library defaults: priority 0 and not sticky. So a level-up
        // event posted before this manager registers is not replayed to it.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.manager.IntimacyLevelUpManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserIntimacyLevelUp", UserIntimacyLevelUpEvent.class, ThreadMode.MAIN),
        }));

        // ThreadMode.MAIN means EventBus calls the handler on the Android main thread. The call is
        // made directly when the event is posted from the main thread, and is queued to the main
        // looper when it is posted from another thread. This activity's six handlers cover unread
        // counts, visitor counts and voice room join/leave, so they can touch views without a
        // thread switch.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.main.MainActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onInteractiveUnreadNumChanged", InteractiveUnreadNumChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSystemNotifyUnreadNumChanged", SystemNotifyUnreadNumChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVoiceRoomJoined", VoiceRoomJoinedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVoiceRoomLeaved", VoiceRoomLeavedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onConversationTotalUnreadNumChanged", ConversationTotalUnreadNumChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNewVisitorNumChanged", NewVisitorNumChangedEvent.class, ThreadMode.MAIN),
        }));

        // Uses the two-argument constructor, which gives ThreadMode.POSTING, priority 0 and no
        // sticky delivery. The handler therefore runs on whichever thread posts
        // FirstRechargeDiscountDeadlineChangedEvent. FirstRechargeDiscountCountdownView, below,
        // takes the same event on MAIN, so one post can reach the two subscribers on different
        // threads.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.mine.widget.LimitedTimeOfferRechargeDialog.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFirstRechargeDiscountDeadlineChanged", FirstRechargeDiscountDeadlineChangedEvent.class),
        }));

        // Clears or ignores per-session state through its logout handler, alongside the invitation
        // reward notify. Both handlers run on the main thread, so they never run at the same time
        // as each other.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.manager.InvitationRewardManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoMQTTInvitationReward", MoLiaoMQTTInvitationRewardNotify.class, ThreadMode.MAIN),
        }));

        // The only handler is for LogoutEvent. Fifteen classes in this index subscribe to that
        // event, all at the default priority 0. Nothing here sets an order among them, so no
        // handler should rely on another one having run first.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.manager.LoginManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        // Subscribes to login only. LoginEvent has seven subscriber classes in this index, again
        // with equal priority and no set order.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.notification.LocalNotificationHandler.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogin", LoginEvent.class, ThreadMode.MAIN),
        }));

        // AutoGreetStateChangedEvent is also handled by AutoGreetHelper under the same method
        // name. Each string is resolved against its own class, so renaming the handler in one
        // class requires changing only that class's entry.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.manager.MoLiaoAutoGreetStopManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAutoGreetStateChanged", AutoGreetStateChangedEvent.class, ThreadMode.MAIN),
        }));

        // Two handlers for two separate prompt events. Each entry pairs one name with one event
        // type, so one method cannot be listed for both events unless it has an entry for each.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.manager.CertifyDialogManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onNeedCertify", NeedCertifyEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNeedRealPerson", NeedRealPersonEvent.class, ThreadMode.MAIN),
        }));

        // Same event as the recharge dialog above, but delivered on MAIN here. If the event is
        // posted from a background thread, this view's handler is queued to the main looper while
        // the dialog's handler runs at once on the poster's thread.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.widget.FirstRechargeDiscountCountdownView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFirstRechargeDiscountDeadlineChanged", FirstRechargeDiscountDeadlineChangedEvent.class, ThreadMode.MAIN),
        }));

        // The only subscriber class for PaySuccessEvent in this index. If no instance is
        // registered when the event is posted, the event reaches no handler here.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.manager.MoLiaoRechargeManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPaySuccess", PaySuccessEvent.class, ThreadMode.MAIN),
        }));

        // A helper class rather than an activity or fragment. The index only describes its
        // methods; it receives events only while some instance of it is registered.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.message.widget.GiftDiscountNewHelper.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onIsNewGiftChanged", IsNewGiftChangedEvent.class, ThreadMode.MAIN),
        }));

        // Shares InteractiveUnreadNumChangedEvent with MainActivity, so both refresh from a single
        // post.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.dynamic.DynamicFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onInteractiveUnreadNumChanged", InteractiveUnreadNumChangedEvent.class, ThreadMode.MAIN),
        }));

        // Seven handlers. The first six match DynamicDetailActivity's list exactly, and the
        // heartbeat handler is extra. One MomentDeletedEvent post can reach this helper,
        // DynamicDetailActivity and UserHomeActivity, if all three are registered.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.dynamic.util.DynamicListHelper.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMomentDeleted", MomentDeletedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMomentLike", MomentLikeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCommentCreated", CommentCreatedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCommentDeleted", CommentDeletedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReplyCreated", ReplyCreatedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReplyDeleted", ReplyDeletedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onHeartbeat", HeartbeatEvent.class, ThreadMode.MAIN),
        }));

        // The middle string keeps the Event suffix that its class's method name carries. The index
        // compares names literally, so the string must match the method exactly, suffix included.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.message.MessageItemFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSystemNotifyUnreadNumChanged", SystemNotifyUnreadNumChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoMessageTasksChangedEvent", MoLiaoMessageTasksChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNewVisitorNumChanged", NewVisitorNumChangedEvent.class, ThreadMode.MAIN),
        }));

        // Three IM limit events, each mapped to its own handler. Every one is on MAIN.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.manager.IMErrorEventManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onIMUnreadLimited", IMUnreadLimitedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onIMGreetLimited", IMGreetLimitedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onIMVideoCallRefusedLimited", IMVideoCallRefusedLimitedEvent.class, ThreadMode.MAIN),
        }));

        // UserInfoMemoryCacheChangedEvent has ten subscriber classes in this index. One cache
        // update fans out to every registered instance of all of them on the main thread, in a
        // single pass of queued or direct calls.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.im2.GroupGiftSentHelper.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserInfoMemoryCacheChanged", UserInfoMemoryCacheChangedEvent.class, ThreadMode.MAIN),
        }));

        // MineFragment lists the same two events in reverse order. Each handler takes a different
        // event type, so the array order has no effect on which handler an event reaches.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.mine.MyVipActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVipChanged", VipChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSelfUserInfoChanged", SelfUserInfoChangedEvent.class, ThreadMode.MAIN),
        }));

        // Combines a chat task event with the user info cache event. Both run on MAIN, so their
        // handlers cannot run at the same time as each other.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.message.PrivateChatActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoChatTaskChanged", MoLiaoChatTaskChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserInfoMemoryCacheChanged", UserInfoMemoryCacheChangedEvent.class, ThreadMode.MAIN),
        }));

        // The prompt notify and logout both arrive on the main thread. A prompt queued from a
        // background thread before logout can still run after the logout handler if it was queued
        // later, because MAIN delivery follows queue order.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.manager.MoLiaoPromptManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoMQTTPrompt", MoLiaoMQTTPromptNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        // RoomUserEnterLeaveNotify also goes to NormalRoomViewModel under the same method name, so
        // one enter or leave notify can drive both the sound and the room state.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.manager.RoomUserEnterSoundManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onRoomUserEnterLeaveNotify", RoomUserEnterLeaveNotify.class, ThreadMode.MAIN),
        }));

        // The method names omit the MQTT part of their notify class names. The index links a
        // handler to its event by the string and the listed class, not by any naming pattern, so
        // names need not echo their types.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.manager.LevelChangedManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLevelChanged", MoLiaoMQTTLevelChangedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCharmLevelChanged", MoLiaoMQTTCharmLevelChangedNotify.class, ThreadMode.MAIN),
        }));

        // Same event and method name as MoLiaoAutoGreetStopManager above.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.home.AutoGreetHelper.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAutoGreetStateChanged", AutoGreetStateChangedEvent.class, ThreadMode.MAIN),
        }));

        // MoLiaoCallSuccessNotify has three subscriber classes: this view model, the robot voice
        // view model and CallMatchViewModel. Each one that is registered gets the notify.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.call.model.CallRobotDirectVideoRoomViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoCallSuccess", MoLiaoCallSuccessNotify.class, ThreadMode.MAIN),
        }));

        // Both handlers use the two-argument constructor, so they run on the posting thread at
        // priority 0, not on MAIN. Any view work they do depends on the poster being on the main
        // thread.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.mine.MyTipsVoiceActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onToneAdded", ToneAddedEvent.class),
            new SubscriberMethodInfo("onToneSetted", ToneSettedEvent.class),
        }));

        // VoiceRoomAudioStateChangedEvent is shared with RoomSingViewModel and
        // NormalRoomViewModel. The two Notify types come from the notify package, and the three
        // Event types from the event package.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.room.model.RoomGuessViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVoiceRoomAudioStateChanged", VoiceRoomAudioStateChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVoiceRoomGameGuessChanged", VoiceRoomGameGuessChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVoiceRoomGameGuessLikeInfoUpdated", VoiceRoomGameGuessLikeInfoUpdatedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomGameGuessShowed", RoomGameGuessShowedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomGameGuessPassed", RoomGameGuessPassedNotify.class, ThreadMode.MAIN),
        }));

        // Mirrors the robot video entry above with the same single handler and type.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.call.model.CallRobotDirectVoiceRoomViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoCallSuccess", MoLiaoCallSuccessNotify.class, ThreadMode.MAIN),
        }));

        // One handler for the user's own music list changes.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.room.widget.RoomMusicListDialog.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSelfMusicListChanged", SelfMusicListChangedEvent.class, ThreadMode.MAIN),
        }));

        // One handler for user info task changes.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.mine.EditInformationActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoUserInfoTasksChanged", MoLiaoUserInfoTasksChangedEvent.class, ThreadMode.MAIN),
        }));

        // Seven handlers. onGameReward receives EggRewardNotify, which shows again that each
        // method name is free-form: EventBus binds it to the event type listed beside it.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.manager.announce.AnnouncementManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGameReward", EggRewardNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onClubCreated", ClubCreatedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLuckyGiftReward", LuckyGiftRewardNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLuckyGiftPondReward", LuckyGiftPondRewardNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGameBoxCreated", GameBoxCreatedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomGiftSent", RoomGiftSentNotify.class, ThreadMode.MAIN),
        }));

        // One handler for ToneOpenedChangedEvent on MAIN. The tone added and set events go to
        // MyTipsVoiceActivity on the posting thread instead.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.room.model.BroadcasterRoomViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onToneOpenedChanged", ToneOpenedChangedEvent.class, ThreadMode.MAIN),
        }));

        // One handler for changes to the user's own family id.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.message.family.HomeFamilyActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSelfFamilyIdChanged", SelfFamilyIdChangedEvent.class, ThreadMode.MAIN),
        }));

        // The second event type, MoLiaoTaskCompleteInfo, comes from a task manager package rather
        // than the event or notify packages. EventBus accepts any class as an event type, so
        // posting an instance of it reaches this handler.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.manager.VoiceTaskManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserTaskCompleted", MoLiaoTaskCompleteInfo.class, ThreadMode.MAIN),
        }));

        // Four handlers for the sing game, sharing the audio state event with the guess and normal
        // room view models.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.room.model.RoomSingViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVoiceRoomAudioStateChanged", VoiceRoomAudioStateChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVoiceRoomGameSingChanged", VoiceRoomGameSingChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVoiceRoomGameSingLikeInfoUpdated", VoiceRoomGameSingLikeInfoUpdatedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVoiceRoomGameSingIsSubmitStateChanged", VoiceRoomGameSingIsSubmitStateChangedEvent.class, ThreadMode.MAIN),
        }));

        // Two moment handlers, for created and deleted moments. Unlike DynamicDetailActivity, it
        // has no like, comment or reply handlers.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.user.UserHomeActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMomentCreated", MomentCreatedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMomentDeleted", MomentDeletedEvent.class, ThreadMode.MAIN),
        }));

        // Logout only, like LoginManager.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.manager.message.top.MessageTopManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        // One handler for intimacy cache changes, an event HeartTitleHelper also handles.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.room.RoomSingleChatActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserIntimacyInfoMemoryCacheChanged", UserIntimacyInfoMemoryCacheChangedEvent.class, ThreadMode.MAIN),
        }));

        // One handler for the server state event.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.manager.MoLiaoServerManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoServerStateChanged", MoLiaoServerStateChangedEvent.class, ThreadMode.MAIN),
        }));

        // Nine handlers. Five are shared with CallVoiceRoomViewModel, and this class adds the
        // video state, first decoded remote frame, other joined and room porn events.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.call.model.CallVideoRoomViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoCallVideoRoomStateChange", MoLiaoCallVideoRoomStateChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallVideoRoomFirstRemoteVideoDecoded", MoLiaoCallVideoRoomFirstRemoteVideoDecodedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallVideoRoomOtherJoined", MoLiaoCallVideoRoomOtherJoinedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallCountStarted", MoLiaoCallCountStartedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallConsumerWillNotEnoughMoney", MoLiaoCallConsumerWillNotEnoughMoneyNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallOtherJoinRoomFailed", MoLiaoCallOtherJoinRoomFailedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallConsumerNotEnoughMoney", MoLiaoCallConsumerNotEnoughMoneyNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallOtherCloseRoom", MoLiaoCallOtherCloseRoomNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallRoomPorn", MoLiaoCallRoomPornNotify.class, ThreadMode.MAIN),
        }));

        // Same two events as MyVipActivity.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.mine.MineFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSelfUserInfoChanged", SelfUserInfoChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVipChanged", VipChangedEvent.class, ThreadMode.MAIN),
        }));

        // The same pair of cache events appears in RecommendVideoCallDialog and ExitUserDialog. A
        // change to either event class needs all three entries updated.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.call.dialog.VideoAndVoiceApplyDialog.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserInfoMemoryCacheChanged", UserInfoMemoryCacheChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserExtendInfoMemoryCacheChanged", UserExtendInfoMemoryCacheChangedEvent.class, ThreadMode.MAIN),
        }));

        // One handler for NeedUpgradeEvent.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.manager.UpgradeDialogManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onNeedUpgrade", NeedUpgradeEvent.class, ThreadMode.MAIN),
        }));

        // The method name says C2C and ends in Event, but the listed type is
        // ConversationsChangedEvent, which MessageListHelper handles as onConversationsChanged.
        // Both are reached by one post.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.room.widget.RoomConversationLayout.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onC2CConversationsChangedEvent", ConversationsChangedEvent.class, ThreadMode.MAIN),
        }));

        // Self user info plus the shared user info cache event.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.call.dialog.RecommendVideoApplyDialog.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSelfUserInfoChanged", SelfUserInfoChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserInfoMemoryCacheChanged", UserInfoMemoryCacheChangedEvent.class, ThreadMode.MAIN),
        }));

        // One handler for family info changes.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.message.family.FamilyChatActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoFamilyInfoChanged", MoLiaoFamilyInfoChangedEvent.class, ThreadMode.MAIN),
        }));

        // Same three handlers and types as CallDirectVoiceRoomViewModel below.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.call.model.CallDirectVideoRoomViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoCallStateChanged", MoLiaoCallStateChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallRefused", MoLiaoCallRefusedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoMQTTCallTimeout", MoLiaoMQTTCallTimeoutNotify.class, ThreadMode.MAIN),
        }));

        // Four handlers covering self info, match state, call success and match timeout. Match
        // state is shared with ForegroundServiceManager.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.call.model.CallMatchViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSelfUserInfoChanged", SelfUserInfoChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoMatchStateChanged", MoLiaoMatchStateChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallSuccess", MoLiaoCallSuccessNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoMQTTMatchTimeout", MoLiaoMQTTMatchTimeoutNotify.class, ThreadMode.MAIN),
        }));

        // One handler for SelfUserInfoChangedEvent, which has seven subscriber classes in this
        // index.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.mine.MyVisitorListActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSelfUserInfoChanged", SelfUserInfoChangedEvent.class, ThreadMode.MAIN),
        }));

        // Privacy agreement, registration and login, each with its own handler.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.manager.TrackingIOManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPrivacyAgreed", PrivacyAgreedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRegister", RegisterEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogin", LoginEvent.class, ThreadMode.MAIN),
        }));

        // Nine main-thread handlers spanning login state, the service toggle, voice room
        // join/leave, call and match state, and both call room states. All run on the main thread,
        // so they never overlap with each other.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.manager.ForegroundServiceManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogin", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAlwaysServiceOpenedChanged", AlwaysServiceOpenedChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVoiceRoomJoined", VoiceRoomJoinedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVoiceRoomLeaved", VoiceRoomLeavedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallStateChanged", MoLiaoCallStateChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoMatchStateChanged", MoLiaoMatchStateChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallVoiceRoomStateChanged", MoLiaoCallVoiceRoomStateChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallVideoRoomStateChanged", MoLiaoCallVideoRoomStateChangedEvent.class, ThreadMode.MAIN),
        }));

        // Login and logout handlers. WorldChatManager below has the identical pair.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.manager.message.carousel.IMMessageCarouselManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogin", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        // One cache handler, for user info changes.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.user.widget.IntimacyLevelUpDialog.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserInfoMemoryCacheChanged", UserInfoMemoryCacheChangedEvent.class, ThreadMode.MAIN),
        }));

        // The string keeps the Event suffix, like MessageItemFragment's task handler.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.home.HomeOnRecommendCityFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoHomeTaskChangedEvent", MoLiaoHomeTaskChangedEvent.class, ThreadMode.MAIN),
        }));

        // The same two events as RecommendVideoApplyDialog.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.message.widget.UserIntimacyInfoDialog.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSelfUserInfoChanged", SelfUserInfoChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserInfoMemoryCacheChanged", UserInfoMemoryCacheChangedEvent.class, ThreadMode.MAIN),
        }));

        // The largest entry, with 25 handlers. It lists only methods declared in
        // NormalRoomViewModel itself, because each name is resolved with getDeclaredMethod on this
        // class. Handlers declared in another class need that class's own entry.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.room.model.NormalRoomViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageExpress", MessageExpressNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMessageText", MessageTextNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomSeatBossOperated", RoomSeatBossOperatedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomSeatMicOperated", RoomSeatMicOperatedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomSeatLockOperated", RoomSeatLockOperatedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomSeatScoreChanged", RoomSeatScoreChangedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomCounterOperated", RoomCounterOperatedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomTimerOperated", RoomTimerOperatedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomTimerTimeAdded", RoomTimerTimeAddedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomTopicChanged", RoomTopicChangedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomBroadcasterApply", RoomBroadcasterApplyNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomWillDismiss", RoomWillDismissNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomBackgroundChanged", RoomBackgroundChangedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomSeatMicBanOperated", RoomSeatMicBanOperatedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomUserRoleChanged", RoomUserRoleChangedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomHotChanged", RoomHotChangedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomUserEnterLeaveNotify", RoomUserEnterLeaveNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomMicUseTypeChanged", RoomMicUseTypeChangedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomSeatSitDown", RoomSeatSitDownNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomSeatStandUp", RoomSeatStandUpNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomSeatNumChanged", RoomSeatNumChangedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomSeatDressChanged", RoomSeatDressChangedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVoiceRoomRankUpdated", VoiceRoomRankUpdatedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVoiceRoomAudioStateChanged", VoiceRoomAudioStateChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onC2CConversationTotalUnreadNumChanged", ConversationTotalUnreadNumChangedEvent.class, ThreadMode.MAIN),
        }));

        // Six handlers, the same as the first six of DynamicListHelper.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.dynamic.DynamicDetailActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMomentDeleted", MomentDeletedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMomentLike", MomentLikeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCommentCreated", CommentCreatedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCommentDeleted", CommentDeletedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReplyCreated", ReplyCreatedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReplyDeleted", ReplyDeletedEvent.class, ThreadMode.MAIN),
        }));

        // SelfInfoChangedEvent is a different class from SelfUserInfoChangedEvent, so this handler
        // does not receive posts of the latter.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.mine.AccountSettingsActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSelfInfoChanged", SelfInfoChangedEvent.class, ThreadMode.MAIN),
        }));

        // One handler for NotEnoughMoneyEvent.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.manager.NotEnoughMoneyManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onNotEnoughMoney", NotEnoughMoneyEvent.class, ThreadMode.MAIN),
        }));

        // Same cache event pair as VideoAndVoiceApplyDialog and ExitUserDialog.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.call.dialog.RecommendVideoCallDialog.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserInfoMemoryCacheChanged", UserInfoMemoryCacheChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserExtendInfoMemoryCacheChanged", UserExtendInfoMemoryCacheChangedEvent.class, ThreadMode.MAIN),
        }));

        // MoLiaoTaskListChangedEvent is also handled by HomeFragment under the same name.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.home.userTask.UserTaskActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoTaskListChanged", MoLiaoTaskListChangedEvent.class, ThreadMode.MAIN),
        }));

        // Matches the direct video entry: call state, refusal and MQTT timeout.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.call.model.CallDirectVoiceRoomViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoCallStateChanged", MoLiaoCallStateChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallRefused", MoLiaoCallRefusedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoMQTTCallTimeout", MoLiaoMQTTCallTimeoutNotify.class, ThreadMode.MAIN),
        }));

        // One user info cache handler.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.main.ExitUnreadDialog.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserInfoMemoryCacheChanged", UserInfoMemoryCacheChangedEvent.class, ThreadMode.MAIN),
        }));

        // Same login and logout pair as IMMessageCarouselManager.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.manager.world.WorldChatManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogin", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        // Two PK notifies, for state and punishment changes.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.room.model.RoomViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onRoomPKStateChanged", RoomPKStateChangedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomPKPunishmentChanged", RoomPKPunishmentChangedNotify.class, ThreadMode.MAIN),
        }));

        // One handler for recommend video call state.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.manager.RecommendVideoCallManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoRecommendVideoCallStateChanged", MoLiaoRecommendVideoCallStateChangedEvent.class, ThreadMode.MAIN),
        }));

        // Four handlers: self info plus three user cache events, namely base info, online info and
        // intimacy info.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.message.widget.HeartTitleHelper.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSelfUserInfoChanged", SelfUserInfoChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserInfoMemoryCacheChanged", UserInfoMemoryCacheChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserOnlineInfoMemoryCacheChanged", UserOnlineInfoMemoryCacheChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserIntimacyInfoMemoryCacheChanged", UserIntimacyInfoMemoryCacheChangedEvent.class, ThreadMode.MAIN),
        }));

        // Shares the task list event with UserTaskActivity.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.home.HomeFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoTaskListChanged", MoLiaoTaskListChangedEvent.class, ThreadMode.MAIN),
        }));

        // Logout plus medal gotten, both on MAIN.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.manager.MoLiaoMedalGottenManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoMedalGotten", MoLiaoMedalGottenEvent.class, ThreadMode.MAIN),
        }));

        // Privacy agreement, login and logout.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.VoiceSocialApplication.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPrivacyAgreed", PrivacyAgreedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogin", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        // Three conversation list events, each from a separate event class.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.message.MessageListHelper.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onConversationsChanged", ConversationsChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGreetConversationsChanged", GreetConversationsChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onIntimacyConversationsChanged", IntimacyConversationsChangedEvent.class, ThreadMode.MAIN),
        }));

        // This is the app's own NotificationManager class in its manager package, keyed here by
        // that class.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.manager.NotificationManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onResolvedSystemNotifyAdded", ResolvedSystemNotifyAddedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        // onMoLiaoCallStarted takes MoLiaoCallStateChangedEvent, so EventBus calls it for every
        // post of that event, not only for call starts. Any narrowing to starts must happen inside
        // the method.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.analytics.AnalyticsUtil.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoCallStarted", MoLiaoCallStateChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallCountStarted", MoLiaoCallCountStartedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallConsumerNotEnoughMoney", MoLiaoCallConsumerNotEnoughMoneyNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallOtherCloseRoomNotify", MoLiaoCallOtherCloseRoomNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallVideoRoomUserClosed", MoLiaoCallVideoRoomUserClosedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallVoiceRoomUserClosedEvent", MoLiaoCallVoiceRoomUserClosedEvent.class, ThreadMode.MAIN),
        }));

        // Same cache pair as VideoAndVoiceApplyDialog.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.main.ExitUserDialog.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserInfoMemoryCacheChanged", UserInfoMemoryCacheChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserExtendInfoMemoryCacheChanged", UserExtendInfoMemoryCacheChangedEvent.class, ThreadMode.MAIN),
        }));

        // Fifteen handlers for room lifecycle, room settings notifies, gifts and room message list
        // changes. Gift sent is shared with CallRoomViewModel.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.room.model.BaseRoomViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVoiceRoomJoined", VoiceRoomJoinedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVoiceRoomLeaved", VoiceRoomLeavedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVoiceRoomRefreshed", VoiceRoomRefreshedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomModeChanged", RoomModeChangedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomNameChanged", RoomNameChangedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomOnlineNumChanged", RoomOnlineNumChangedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomPasswordOperated", RoomPasswordOperatedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomBlackListOperated", RoomBlackListOperatedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomUserChatBanOperated", RoomUserChatBanOperatedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomPublicScreenOperated", RoomPublicScreenOperatedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVoiceRoomGiftSent", VoiceRoomGiftSentEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVoiceRoomGiftSentAllMic", VoiceRoomGiftSentAllMicEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVoiceRoomMessageAdded", VoiceRoomMessageAddedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVoiceRoomMessageRemoved", VoiceRoomMessageRemovedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVoiceRoomMessageReplaced", VoiceRoomMessageReplacedEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Keys each entry by the class the info reports. HashMap.put replaces any earlier value, so a
     * second entry for the same class would discard the first entry's handlers rather than merge
     * them. Each class appears once above.
     */
    private static void putIndex(SubscriberInfo info) {
        // Runs only from the static initializer, so the map is complete before getSubscriberInfo
        // can be called.
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * EventBus calls this for the class being registered and again for each superclass it walks. A
     * non-null result supplies that class's handlers; null makes EventBus search that class
     * reflectively for annotated methods.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // A plain hash lookup, so each call costs the same whatever the number of entries. For
        // example, passing MainActivity.class returns its six-handler entry, while Object.class
        // returns null. HashMap allows a null key, so a null argument also yields null without
        // throwing.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        // Both branches return the value looked up above; the check only separates a hit from a
        // miss.
        if (info != null) {
            // A hit: the stored SimpleSubscriberInfo, whose handler methods EventBus resolves by
            // name when it uses them.
            return info;
        } else {
            // A miss means the class has no entry here, and EventBus falls back to reflection for
            // it.
            return null;
        }
    }
}
