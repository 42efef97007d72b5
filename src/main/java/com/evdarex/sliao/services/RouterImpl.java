/*
 * Implements IRouter as a lazily created singleton that turns each route into an activity launch.
 * Most routes go through start, which builds an explicit Intent from the calling activity and adds
 * the target's createBundle extras and the given flags. Others hand off to a static launch or
 * start helper on the target screen. The splash, login, main and teen-close routes clear the whole
 * task, back-to-main reuses an existing main screen, and entering a room closes every room screen
 * already open.
 */
package com.evdarex.sliao.services;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.telrirex.moliaoplus.activity.Mb_MyEditActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.evdarex.centralhub.services.IRouter;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.exceptions.LoginForbiddenException;
import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomJoinBean;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.sliao.ui.SplashActivity;
import com.evdarex.sliao.ui.call.view.CallVideoRoomActivity;
import com.evdarex.sliao.ui.call.view.CallVoiceRoomActivity;
import com.evdarex.sliao.ui.common.web.WebActivity;
import com.evdarex.sliao.ui.home.userTask.UserTaskActivity;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.message.family.CreateFamilyActivity;
import com.evdarex.sliao.ui.message.family.FamilyApplyListActivity;
import com.evdarex.sliao.ui.message.family.FamilyChatActivity;
import com.evdarex.sliao.ui.message.family.FamilyMemberListActivity;
import com.evdarex.sliao.ui.message.family.FamilyDetailActivity;
import com.evdarex.sliao.ui.message.family.FamilySearchActivity;
import com.evdarex.sliao.ui.mine.BeautyPreviewActivity;
import com.evdarex.sliao.ui.mine.CoinExchangeActivity;
import com.evdarex.sliao.ui.mine.FeedbackActivity;
import com.evdarex.sliao.ui.mine.MyDressUpActivity;
import com.evdarex.sliao.ui.mine.MyTipsVoiceActivity;
import com.evdarex.sliao.ui.mine.NewMessageSettingsActivity;
import com.evdarex.sliao.ui.mine.NotificationSettingsActivity;
import com.evdarex.sliao.ui.mine.ViolationUserListActivity;
import cn.telrirex.moliaoplus.activity.Mb_CoinDetailsActivity;
import com.evdarex.sliao.ui.mine.MyRealAuthenticationActivity;
import com.evdarex.sliao.ui.mine.MyVipActivity;
import com.evdarex.sliao.ui.mine.SetYouthModePwdActivity;
import com.evdarex.sliao.ui.mine.TeenCloseActivity;
import com.evdarex.sliao.ui.room.BroadcasterRoomActivity;
import com.evdarex.sliao.ui.room.BaseRoomActivity;
import com.evdarex.sliao.ui.room.GuessRoomActivity;
import com.evdarex.sliao.ui.room.RoomActivity;
import com.evdarex.sliao.ui.room.SingRoomActivity;
import com.evdarex.sliao.ui.room.RoomIncomeActivity;
import com.evdarex.sliao.ui.room.RoomNoticeEditActivity;
import com.evdarex.sliao.ui.room.RoomSingleChatActivity;
import com.evdarex.sliao.ui.room.games.egg.RoomGoldenEggActivity;
import com.evdarex.sliao.ui.room.setting.RoomAddManagerActivity;
import com.evdarex.sliao.ui.room.setting.RoomBackgroundActivity;
import com.evdarex.sliao.ui.room.setting.RoomBlackListActivity;
import com.evdarex.sliao.ui.room.setting.RoomManagerActivity;
import com.evdarex.sliao.ui.room.setting.RoomSettingActivity;
import com.evdarex.sliao.ui.verify.LoginActivity;
import com.evdarex.sliao.ui.verify.LoginSetSexActivity;

import cn.telrirex.moliaoplus.activity.Mb_AudioRecordActivity;
import cn.telrirex.moliaoplus.activity.Mb_AuthenticationActivity;
import cn.telrirex.moliaoplus.activity.Mb_ContactUsActivity;
import cn.telrirex.moliaoplus.activity.Mb_EditSignActivity;
import cn.telrirex.moliaoplus.activity.Mb_RechargeDiamondActivity;
import cn.telrirex.moliaoplus.activity.Mb_SettingActivity;
import cn.telrirex.moliaoplus.activity.Mb_SettingFeeActivity;
import cn.telrirex.moliaoplus.activity.Mb_ReleaseNewsActivity;
import cn.telrirex.moliaoplus.activity.Mb_ReportActivity;
import cn.telrirex.moliaoplus.activity.Mb_SystemEachActivity;
import cn.telrirex.moliaoplus.activity.UserDetailsActivity;
import cn.telrirex.moliaoplus.activity.UserLoginActivity;

import java.util.Collections;

/**
 * Starts the screens by route name. Login and main each start a new task, so the screens of the
 * previous state are gone.
 */
public class RouterImpl implements IRouter {
    /**
     * Set on the first getInstance call and returned by every later one.
     */
    private static RouterImpl sInstance;

    private RouterImpl() {
    }

    public static RouterImpl getInstance() {
        if (sInstance == null) {
            sInstance = new RouterImpl();
        }
        return sInstance;
    }

    /**
     * Every launch here starts from the caller activity's context. Null extras are skipped and
     * flags of 0 add nothing, so most routes get a standard launch on top of the current task.
     * FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK, which is
     * why each task-clearing route passes both.
     */
    private void start(Activity activity, Class<? extends Activity> clazz, Bundle extras, int flags) {
        Intent intent = new Intent(activity, clazz);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.addFlags(flags);
        activity.startActivity(intent);
    }

    @Override
    public void toSplash(Activity activity) {
        // Clears the task, so Back from the splash screen cannot reach any screen that was open
        // before.
        start(activity, SplashActivity.class, null, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    public void toLogin(Activity activity, LoginForbiddenException.Data data) {
        // The forbidden-login data rides in the bundle. Clearing the task leaves the login screen
        // as the only one, so Back cannot return to screens from the logged-in state.
        start(activity, LoginActivity.class, LoginActivity.createBundle(false, data), Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    public void toLoginPhoneAndPasswordActivity(Activity activity, boolean password) {
        UserLoginActivity.launch(activity);
    }

    public void toLoginSetSex(Activity activity) {
        start(activity, LoginSetSexActivity.class, LoginSetSexActivity.createBundle(), 0);
    }

    public void toLoginSetSex(Activity activity, int sex, String nickname, String avatar) {
        // Unlike the overload above, this bundle carries a sex, nickname and avatar for the screen
        // to start with.
        start(activity, LoginSetSexActivity.class, LoginSetSexActivity.createBundle(sex, nickname, avatar), 0);
    }

    public void toMain(Activity activity, boolean login) {
        start(activity, MainActivity.class, null, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    public void backToMain(Activity activity) {
        // CLEAR_TOP finishes every screen above an existing MainActivity, and SINGLE_TOP hands the
        // intent to that instance through onNewIntent instead of recreating it. A new MainActivity
        // is created only when none is in the task.
        start(activity, MainActivity.class, null, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    public void backToMain(Activity activity, int tab, int subTab) {
        backToMain(activity);
    }

    public void toRoom(Activity activity, VoiceRoomJoinBean bean) {
        VoiceRoomDetailBean detail = bean.getDetail();
        // getGame is read only when mode is 1, thanks to the short-circuit. Example: mode 1 with
        // game 1 opens the sing room, mode 1 with any other game opens the guess room, any other
        // mode with room type 2 opens the broadcaster room, and everything else opens the plain
        // room. Each gets the bean's new-join flag.
        if (detail.getMode() == 1 && detail.getGame().getId() == 1) {
            start(activity, SingRoomActivity.class, SingRoomActivity.createBundle(bean.isNewJoin()), 0);
        } else if (detail.getMode() == 1) {
            start(activity, GuessRoomActivity.class, GuessRoomActivity.createBundle(bean.isNewJoin()), 0);
        } else if (detail.getRoom().getType() == 2) {
            start(activity, BroadcasterRoomActivity.class, BroadcasterRoomActivity.createBundle(bean.isNewJoin()), 0);
        } else {
            start(activity, RoomActivity.class, RoomActivity.createBundle(bean.isNewJoin()), 0);
        }
        // One room screen: those already open (the room before a mode switch) close.
        for (Activity open : ActivityUtils.getActivityList()) {
            if (open instanceof BaseRoomActivity || open instanceof GuessRoomActivity || open instanceof SingRoomActivity) {
                open.finish();
            }
        }
    }

    public void toRoomSetting(Activity activity, boolean isAnchor, String cover, int role, String name, String desc, Integer micUseType, boolean isGame) {
        start(activity, RoomSettingActivity.class, RoomSettingActivity.createBundle(isAnchor, cover, role, name, desc, micUseType, isGame), 0);
    }

    public void toRoomEditNoticeActivity(Activity activity, String notice) {
        start(activity, RoomNoticeEditActivity.class, RoomNoticeEditActivity.createBundle(notice), 0);
    }

    public void toRoomIncomeActivity(Activity activity) {
        start(activity, RoomIncomeActivity.class, null, 0);
    }

    public void toRoomManager(Activity activity, int role) {
        start(activity, RoomManagerActivity.class, RoomManagerActivity.createBundle(role), 0);
    }

    public void toAddManager(Activity activity) {
        start(activity, RoomAddManagerActivity.class, null, 0);
    }

    public void toRoomBlackList(Activity activity) {
        start(activity, RoomBlackListActivity.class, null, 0);
    }

    public void toRoomBackground(Activity activity) {
        start(activity, RoomBackgroundActivity.class, null, 0);
    }

    public void toRoomSingleChat(Activity activity, long userId, String name) {
        start(activity, RoomSingleChatActivity.class, RoomSingleChatActivity.createBundle(userId, name), 0);
    }

    public void toRoomGoldenEgg(Activity activity, boolean fromRoom) {
        start(activity, RoomGoldenEggActivity.class, null, 0);
    }

    public void toUserEditInformation(Activity activity) {
        Mb_MyEditActivity.launch(activity);
    }

    public void toTeenClose(Activity activity) {
        // Clears the task like login and main, so the teen-close screen becomes the only one.
        start(activity, TeenCloseActivity.class, null, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    public void toTeenSetPassword(Activity activity) {
        // The set route passes 0 and no password. The confirm route below passes 1 and the
        // password typed first, so the same screen serves both.
        start(activity, SetYouthModePwdActivity.class, SetYouthModePwdActivity.createBundle(0, null), 0);
    }

    public void toTeenConfirmPassword(Activity activity, String password) {
        start(activity, SetYouthModePwdActivity.class, SetYouthModePwdActivity.createBundle(1, password), 0);
    }

    public void toWeb(Activity activity, String url) {
        // Passes a null title through to WebActivity's bundle.
        toWeb(activity, url, null);
    }

    public void toWeb(Activity activity, String url, String title) {
        start(activity, WebActivity.class, WebActivity.createBundle(url, title), 0);
    }

    public void toMyRealAuthenticationActivity(Activity activity) {
        start(activity, MyRealAuthenticationActivity.class, null, 0);
    }

    public void toAuthentication(Activity activity) {
        Mb_AuthenticationActivity.launch(activity);
    }

    public void toMineRecharge(Activity activity, Long userId) {
        Mb_RechargeDiamondActivity.launch(activity);
    }

    public void toUserTaskActivity(Activity activity) {
        start(activity, UserTaskActivity.class, null, 0);
    }

    public void toAccountSettings(Activity activity) {
        Mb_SettingActivity.start(activity);
    }

    public void toRechargeSettingActivity(Activity activity) {
        Mb_SettingFeeActivity.start(activity);
    }

    public void toAboutUs(Activity activity) {
        Mb_ContactUsActivity.launch(activity);
    }

    public void toCallVideoRoom(Activity activity, TUser other, int callingType, int from, boolean isNew) {
        // Only the other user goes into the bundle, for the video and the voice screen alike.
        start(activity, CallVideoRoomActivity.class, CallVideoRoomActivity.createBundle(other), 0);
    }

    public void toCallVoiceRoom(Activity activity, TUser other, int callingType, int from, boolean isNew) {
        start(activity, CallVoiceRoomActivity.class, CallVoiceRoomActivity.createBundle(other), 0);
    }

    public void toPrivateChat(Activity activity, long userId, boolean showGift) {
        // The name comes from whatever the user repository returns for this ID. When the first
        // entry is null, the chat opens with a null name and only the ID.
        TUser user = UserRepository.getInstance().getUserInfosNullable(Collections.singletonList(userId)).get(0);
        start(activity, RoomSingleChatActivity.class, RoomSingleChatActivity.createBundle(userId, user == null ? null : user.getShowName()), 0);
    }

    public void toUserHomeActivity(Activity activity, long userId) {
        // The user ID is converted to a String because the target helper takes a String ID. The
        // report routes below do the same.
        UserDetailsActivity.startUserDetail(activity, String.valueOf(userId));
    }

    public void toReport(Activity activity, long userId) {
        Mb_ReportActivity.startReport(activity, String.valueOf(userId));
    }

    public void toReport(Activity activity, long userId, int type) {
        Mb_ReportActivity.startReport(activity, String.valueOf(userId));
    }

    public void toVoiceIdentify(Activity activity) {
        Mb_AudioRecordActivity.launch(activity);
    }

    public void toDynamicReleaseActivity(Activity activity) {
        Mb_ReleaseNewsActivity.showReleaseChooser(activity);
    }

    public void toMessageInteractionActivity(Activity activity) {
        Mb_SystemEachActivity.startWithTarget(activity, null);
    }

    public void toMyVipActivity(Activity activity) {
        start(activity, MyVipActivity.class, null, 0);
    }

    public void toFamilyDetailActivity(Activity activity, long familyId) {
        start(activity, FamilyDetailActivity.class, FamilyDetailActivity.createBundle(familyId), 0);
    }

    public void toFamilySearchActivity(Activity activity) {
        start(activity, FamilySearchActivity.class, null, 0);
    }

    public void toCreateFamilyActivity(Activity activity) {
        start(activity, CreateFamilyActivity.class, null, 0);
    }

    public void toFeedback(Activity activity) {
        start(activity, FeedbackActivity.class, null, 0);
    }

    public void toFamilyChatActivity(Activity activity, long groupId, String name) {
        start(activity, FamilyChatActivity.class, FamilyChatActivity.createBundle(groupId, name), 0);
    }

    public void toFamilyApplyListActivity(Activity activity, long familyId) {
        start(activity, FamilyApplyListActivity.class, FamilyApplyListActivity.createBundle(familyId), 0);
    }

    public void toFamilyMemberListActivity(Activity activity, long familyId, boolean manage, boolean transfer) {
        start(activity, FamilyMemberListActivity.class, FamilyMemberListActivity.createBundle(familyId, manage, transfer), 0);
    }

    /**
     * The one-field editor, for result under requestCode. Title and length come from type: 3 room
     * slogan, 4 room notice, 10 family name, 11 family declaration, 12 family notice. The room's
     * editors pass the key their text comes back under; the family's pass their title and read
     * the text under Mb_EditSignActivity.EXTRA_RESULT.
     */
    public void toTitleModifyActivity(Activity activity, int type, int requestCode, String key, String value) {
        // The two arrays are parallel: slot i holds one editor's title and its maximum length.
        String[] titles = {"房间标语", "房间公告", "家族名称", "家族宣言", "家族公告"};
        int[] maxLengths = {30, 200, 10, 30, 200};
        // Types from 10 up subtract 8, and lower types subtract 3. Example: type 4 gives index 1
        // with a 200 limit, and type 11 gives index 3 with a 30 limit. Any index outside 0 to 4,
        // such as type 8 giving 5, throws ArrayIndexOutOfBoundsException.
        int index = type >= 10 ? type - 8 : type - 3;
        // The current value is pre-filled. For types of 10 and up the key argument is replaced by
        // EXTRA_RESULT, so only the other types use the caller's key.
        Mb_EditSignActivity.launch(activity, value, null, titles[index], maxLengths[index], requestCode, type >= 10 ? Mb_EditSignActivity.EXTRA_RESULT : key);
    }

    /**
     * These one-line routes pass no extras and no flags. The voice card and coin detail routes
     * instead go through their target's own launch helper.
     */
    public void toBeautyPreview(Activity a) { start(a, BeautyPreviewActivity.class, null, 0); }
    public void toNotificationSettings(Activity a) { start(a, NotificationSettingsActivity.class, null, 0); }
    public void toNewMessageSettingsActivity(Activity a) { start(a, NewMessageSettingsActivity.class, null, 0); }
    public void toViolationUserListActivity(Activity a) { start(a, ViolationUserListActivity.class, null, 0); }
    public void toMyTipsVoice(Activity a) { start(a, MyTipsVoiceActivity.class, null, 0); }
    public void toVoiceCardSetting(Activity a) { Mb_AudioRecordActivity.launch(a); }
    public void toMyDressUp(Activity a) { start(a, MyDressUpActivity.class, null, 0); }
    public void toLiaoCoinDetail(Activity a) { Mb_CoinDetailsActivity.launch(a); }
    public void toCoinExchangeActivity(Activity a) { start(a, CoinExchangeActivity.class, null, 0); }
}
