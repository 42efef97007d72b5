/*
 * Shows a one-to-one chat with another user as a dialog-styled activity with a transparent window,
 * and opens and closes with dialog animations. initBeforeView builds the ChatInfo from the other
 * user's id and name, and onViewCreated then reads it to set up the chat layout. That setup covers
 * a title bar with both avatars and an intimacy value, input menus for photo, camera, gift and
 * emoji, and message click handling. The intimacy value is refreshed on resume, by a 10-second
 * timer while resumed, and by event-bus cache events, and every path goes through
 * applyUserIntimacy. Repository requests are observed on the main thread and disposed with the
 * activity lifecycle. The IM listener and event-bus registration made in onViewCreated are removed
 * in onDestroyView.
 */
package com.evdarex.sliao.ui.room;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.UserIntimacyInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.manager.beans.TUserIntimacyInfo;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.utils.IDConverterUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.analytics.AnalyticsUtil;
import com.evdarex.sliao.manager.NotEnoughMoneyManager;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.message.widget.ChatMenuGiftHelper;
import com.evdarex.sliao.ui.message.widget.ChatMenuUtil;
import com.evdarex.sliao.ui.room.model.beans.RoomGiftKnapsackListBean;
import com.evdarex.sliao.ui.widget.CommonWhiteDialogFragment;
import com.evdarex.sliao.ui.widget.SendGiftDialog2;
import com.evdarex.sliao.util.IMMessageSendFailedHandler;
import com.evdarex.uikit.activity.BaseActivity;
import com.blankj.utilcode.util.ClipboardUtils;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.evdarex.uikit.util.ViewUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomSingleChatActivity extends BaseActivity
        implements SendGiftDialog2.RoomGiftDialogListener, CommonWhiteDialogFragment.CommonWhiteDialogFragmentListener {
    private static final String NAME = RoomSingleChatActivity.class.getName();
    /**
     * Bundle keys are prefixed with the class name, so they cannot clash with other extras in the
     * same intent or saved state.
     */
    private static final String EXT_ID = NAME + ".id";
    private static final String EXT_NAME = NAME + ".name";

    private static final String FRAGMENT_TAG_REAL_PERSON = "real_person";// 实人认证
    private static final String FRAGMENT_TAG_RECORD_VOICE = "record_voice";// 语音认证
    private static final String FRAGMENT_TAG_SEND_GIFT = "send_gift";

    /**
     * Set in initBeforeView, added to TUIKit in onViewCreated and removed in onDestroyView, so the
     * same instance must be used for both calls.
     */
    private IMEventListener mIMListener;

    private ConstraintLayout rootLL;
    private View placeHolderVW;
    private ImageView messageBgIV;
    private ChatLayout chatCL;
    private ImageView userAvatarLeft;
    private TextView heartTV;
    private ImageView userAvatarRight;
    /**
     * Last intimacy value shown in the title, written only by applyUserIntimacy.
     */
    private double ownerNum = 0;
    private CountDownTimer mIntimacyTimer;
    /**
     * Intimacy required to call the other user, filled asynchronously by getUserCall and null
     * until that request succeeds.
     */
    private Double MaxNum;
    private ChatInfo chatInfo;
    /**
     * Other user's type from getUserType, null until the request returns.
     */
    private Integer userType;

    /**
     * Builds the extras that initBeforeView expects: the other user's numeric id, which is
     * converted to an IM id there, and a display name for the chat title.
     */
    public static Bundle createBundle(long otherUserId, String name) {
        Bundle bundle = new Bundle();
        bundle.putLong(EXT_ID, otherUserId);
        bundle.putString(EXT_NAME, name);
        return bundle;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // After process death the saved state wins over the launch intent, because
        // onSaveInstanceState writes the same two keys.
        Bundle extras = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setId(IDConverterUtil.getIMIdByUserId(extras.getLong(EXT_ID)));
        chatInfo.setChatName(extras.getString(EXT_NAME));
        // 单聊
        chatInfo.setType(1);
        this.chatInfo = chatInfo;
        // The failure handler is tied to the other user's numeric id, which is recovered from the
        // IM id just set on chatInfo.
        mIMListener = new IMMessageSendFailedHandler(this, IDConverterUtil.getUserIdByIMId(chatInfo.getId()));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Converts the IM id back to a user id so the restored bundle has the same shape as one
        // from createBundle.
        outState.putLong(EXT_ID, IDConverterUtil.getUserIdByIMId(chatInfo.getId()));
        outState.putString(EXT_NAME, chatInfo.getChatName());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_room_single_chat;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        setStatusBarDark(false);
        getWindow().setWindowAnimations(R.style.uikit_dialog_animation);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Works around the full-screen soft keyboard resize problem so the input bar is not hidden
        // when the keyboard opens.
        KeyboardUtils.fixAndroidBug5497(this);

        rootLL = findViewById(R.id.ll_root);
        placeHolderVW = findViewById(R.id.vw_placeholder);
        messageBgIV = findViewById(R.id.iv_message_bg);
        chatCL = findViewById(R.id.cl_chat);

        final long otherUserId = IDConverterUtil.getUserIdByIMId(chatInfo.getId());
        getOtherUserInfo(otherUserId);
        getUserType(otherUserId);
        // Provisional background height used until the first layout pass gives the real root
        // height.
        ViewUtils.setViewHeight(messageBgIV, ScreenUtils.getScreenHeight() - SizeUtils.dp2px(202));
        // Runs only once, because the listener removes itself at the end; without that removal,
        // setting layout params would trigger it again on every layout.
        rootLL.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams layoutParams = placeHolderVW.getLayoutParams();
                // The chat panel keeps a fixed 510dp and the transparent placeholder above it
                // takes the rest. For example, an 800dp root gives a 290dp placeholder, and the
                // background becomes the screen height minus 290dp minus 45dp.
                layoutParams.height = rootLL.getHeight() - SizeUtils.dp2px(510);
                placeHolderVW.setLayoutParams(layoutParams);
                ViewUtils.setViewHeight(messageBgIV, ScreenUtils.getScreenHeight() - layoutParams.height - SizeUtils.dp2px(45));
                rootLL.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // Tapping the transparent area above the panel closes the activity, as if it were a
        // dialog; the throttled listener stops repeated taps from calling finish twice.
        placeHolderVW.setOnClickListener((ThrottleClickListener) view -> finish());

        // initDefault must run before the title bar and input layout are customised below, so the
        // defaults do not overwrite these changes.
        chatCL.initDefault();
        chatCL.setChatInfo(chatInfo, this);
        chatCL.getMessageLayout().setBackgroundColor(ColorUtils.getColor(R.color.transparent));
        chatCL.getTitleBar().setBackgroundResource(R.drawable.app_user_home_lin_bg);
        chatCL.getTitleBar().getRightIcon().setImageResource(R.mipmap.app_club_info_icon);
        chatCL.getTitleBar().setOnRightClickListener((ThrottleClickListener) view ->
                RouterImpl.getInstance().toUserHomeActivity(RoomSingleChatActivity.this, otherUserId));
        // Inflating with the middle group as root attaches the avatar-and-heart view to the title
        // bar and returns that group, so the lookups below search inside it.
        final View middleLayoutVW = View.inflate(this, R.layout.app_widget_private_chat_title, chatCL.getTitleBar().getMiddleGroup());
        userAvatarLeft = middleLayoutVW.findViewById(R.id.iv_avatar_left);
        heartTV = middleLayoutVW.findViewById(R.id.tv_heart);
        userAvatarRight = middleLayoutVW.findViewById(R.id.iv_avatar_right);
        userAvatarLeft.setOnClickListener((ThrottleClickListener) view -> {
            // The left avatar belongs to the current user; if no local self info is cached the tap
            // does nothing.
            SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
            if (selfInfo == null) {
                return;
            }
            RouterImpl.getInstance().toUserHomeActivity(RoomSingleChatActivity.this, selfInfo.getUserId());
        });
        userAvatarRight.setOnClickListener((ThrottleClickListener) view ->
                RouterImpl.getInstance().toUserHomeActivity(RoomSingleChatActivity.this, otherUserId));
        // 添加更多菜单
        chatCL.getInputLayout().disableMoreInput(true);
        chatCL.getInputLayout().disableEmojiInput(true);
        chatCL.getInputLayout().addInputMoreMenu(ChatMenuUtil.createImageMenu(this, R.mipmap.app_chat_input_album, view -> chatCL.getInputLayout().startSendPhoto()));
        chatCL.getInputLayout().addInputMoreMenu(ChatMenuUtil.createImageMenu(this, R.mipmap.app_chat_input_camera, view -> chatCL.getInputLayout().startCapture()));
        chatCL.getInputLayout().addInputMoreMenu(new ChatMenuGiftHelper(this, view -> showGiftDialog()).getView());
        // 表情
        chatCL.getInputLayout().addInputMoreMenu(ChatMenuUtil.createImageMenu(this, R.mipmap.app_chat_input_emoji, view -> chatCL.getInputLayout().handleEmojiClicked()));
        final MessageLayout messageLayout = chatCL.getMessageLayout();
        // Only icon clicks and message long clicks have behaviour; the other two callbacks are
        // left empty.
        messageLayout.setOnItemClickListener(new MessageLayout.OnItemLongClickListener() {
            @Override
            public void onUserIconClick(View view, int position, MessageInfo info) {
                // Opens the profile of whoever sent the tapped message, so either user's icon
                // works.
                RouterImpl.getInstance().toUserHomeActivity(RoomSingleChatActivity.this, IDConverterUtil.getUserIdByIMId(info.getFromUser()));
            }

            @Override
            public void onUserIconLongClick(View view, int position, MessageInfo info) {

            }

            @Override
            public void onMessageLongClick(View view, int position, MessageInfo info) {
                // Only type-0 messages backed by an IM message are copied; other types ignore the
                // long press.
                if (info.getMsgType() == 0 && info.getTimMessage() != null) {
                    // 复制文本消息
                    ClipboardUtils.copyText(info.getTimMessage().getTextElem().getText());
                    CentralHub.getService(IToast.class).toastInfo(getString(R.string.app_common_copy_success));
                }
            }

            @Override
            public void onFailedStateViewClick(View view, int position, MessageInfo info) {

            }
        });
        // Fetches the call requirement once per creation, unlike intimacy, which is polled.
        getUserCall();
        TUIKit.addIMEventListener(mIMListener);
        UserRepository.getInstance().getEventBus().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Intimacy is skipped when there is no cached self user or when the chat is with oneself.
        TUser selfTUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        long otherUserId = IDConverterUtil.getUserIdByIMId(chatInfo.getId());
        if (selfTUser != null) {
            if (otherUserId != selfTUser.getUserId()) {
                // 不是自己就查询亲密度
                List<TUserIntimacyInfo> infos = UserRepository.getInstance().getUserIntimacyInfosNullable(Collections.singleton(otherUserId), true);
                // The list is requested for a single id, so index 0 is the other user's entry; a
                // null entry shows 0.
                TUserIntimacyInfo info = infos.get(0);
                applyUserIntimacy(info == null ? 0 : info.getIntimacy());
                startIntimacyTimer();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The timer runs only while the activity is in the foreground; onResume restarts it.
        stopIntimacyTimer();
        // The chat is exited only when the activity is really going away, so a pause that is
        // followed by a resume keeps the conversation open.
        if(isFinishing() || isDestroyed()){
            chatCL.exitChat();
        }
    }

    @Override
    protected void onDestroyView() {
        super.onDestroyView();
        TUIKit.removeIMEventListener(mIMListener);
        UserRepository.getInstance().getEventBus().unregister(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default activity exit transition with the dialog animations that match the
        // window animation set in onViewCreated.
        overridePendingTransition(R.anim.uikit_dialog_enter, R.anim.uikit_dialog_exit);
    }

    /**
     * 获取对方的信息
     *
     * @param userId id
     */
    private void getOtherUserInfo(long userId) {
        UserRepository.getInstance()
                .getUserInfoPreferLocal(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(tUser -> {
                    // Uses the other user's portrait, blurred, as the chat background; failures
                    // show a toast instead.
                    ImageUtil.getInstance().loadImageBlur(this, tUser.getPortrait(), messageBgIV, 4, 8, null);
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * 获取对方的身份
     */
    private void getUserType(long userId) {
        MoLiaoRepository.getInstance()
                .getUserType(Collections.singletonList(userId))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(result -> {
                    // Only one id was requested, so the first returned user is taken as the other
                    // party.
                    userType = result.getUsers()[0].getType();
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * 应用亲密度
     */
    private void applyUserIntimacy(double intimacy) {
        // The value is shown unformatted, so a double such as 12.0 appears with its decimal part.
        heartTV.setText(String.valueOf(intimacy));
        ownerNum = intimacy;
    }

    /**
     * 开始亲密度定时器
     */
    private void startIntimacyTimer() {
        // Cancelling first means repeated resumes never leave two countdowns running. The timer
        // object is created once, with a 10 000 ms tick interval, and reused after that.
        stopIntimacyTimer();
        if (mIntimacyTimer == null) {
            mIntimacyTimer = new CountDownTimer(Long.MAX_VALUE, 1000 * 10) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // The id is recomputed from chatInfo on each tick rather than captured, and
                    // the result is read the same way as in onResume.
                    long otherUserId = IDConverterUtil.getUserIdByIMId(chatInfo.getId());
                    List<TUserIntimacyInfo> infos = UserRepository.getInstance().getUserIntimacyInfosNullable(Collections.singleton(otherUserId), true);
                    TUserIntimacyInfo info = infos.get(0);
                    applyUserIntimacy(info == null ? 0 : info.getIntimacy());
                }

                @Override
                public void onFinish() {

                }
            };
        }
        // Restarting a CountDownTimer resets its countdown, so each resume begins a fresh cycle of
        // ticks.
        mIntimacyTimer.start();
    }

    /**
     * 停止亲密度定时器
     */
    private void stopIntimacyTimer() {
        if (mIntimacyTimer != null) {
            mIntimacyTimer.cancel();
        }
    }

    // 获取与对方通话所需的亲密度
    private void getUserCall() {
        // Same guard as in onResume: no request is made without a cached self user, or for a chat
        // with oneself.
        TUser selfTUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        long otherUserId = IDConverterUtil.getUserIdByIMId(chatInfo.getId());
        if (selfTUser != null) {
            if (otherUserId != selfTUser.getUserId()) {
                MoLiaoRepository.getInstance()
                        .getUserCallRequirement(otherUserId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                        .subscribe(
                                result -> {
                                    // Overwrites any earlier value each time a response arrives.
                                    MaxNum = result.getIntimacy();
                                },
                                CentralHub.getService(IToast.class)::toastThrowable
                        );
            }
        }
    }

    /**
     * 显示送礼弹窗
     */
    private void showGiftDialog() {
        // The tag check stops repeated taps from stacking several gift dialogs, and showNow
        // commits at once, so the next check already sees the fragment.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_SEND_GIFT) == null) {
            // The other user's numeric id is passed so the gift is addressed to this chat partner.
            SendGiftDialog2.newInstance(1, null, IDConverterUtil.getUserIdByIMId(chatInfo.getId()))
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_SEND_GIFT);
        }
    }

    @Override
    public void getGiftOtherListener() {

    }

    @Override
    public void giftDialogSendSuccess(RoomGiftKnapsackListBean beans) {

    }

    @Override
    public void giftDialogNotEnoughMoney() {
        // Passes the chat partner's id to the low-balance flow and records that the recharge
        // prompt came from gifting.
        long otherUserId = IDConverterUtil.getUserIdByIMId(chatInfo.getId());
        NotEnoughMoneyManager.getInstance().onNotEnoughMoneyWithUserId(otherUserId);
        AnalyticsUtil.getInstance().onPopRecharge("gift");
    }

    /**
     * 实人认证
     */
    private void showRealDialog() {
        // Shows the real-person verification prompt only if it is not already open; its confirm
        // action is routed by tag in commonWhiteDialogFragmentConfirmClick.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_REAL_PERSON) == null) {
            CommonWhiteDialogFragment.newInstance(true,
                            getString(R.string.app_common_dialog_title),
                            getString(R.string.app_activity_match_real_authentication_dialog_context),
                            getString(R.string.app_real_person_certify),
                            null,
                            null)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_REAL_PERSON);
        }
    }

    /**
     * 录制语音认证
     */
    private void showVoiceDialog() {
        // Shows the voice verification prompt, guarded by its own tag in the same way.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_RECORD_VOICE) == null) {
            CommonWhiteDialogFragment.newInstance(true,
                            getString(R.string.app_common_dialog_title),
                            getString(R.string.app_activity_match_voice_dialog_context),
                            getString(R.string.app_voice_identify),
                            null,
                            null)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_RECORD_VOICE);
        }
    }

    @Override
    public void commonWhiteDialogFragmentCancelClick(CommonWhiteDialogFragment fragment) {

    }

    @Override
    public void commonWhiteDialogFragmentConfirmClick(CommonWhiteDialogFragment fragment) {
        // The fragment's tag decides the destination, so every white dialog shown here must use
        // one of the two known tags.
        String tag = fragment.getTag();
        if (tag.equals(FRAGMENT_TAG_REAL_PERSON)) {
            RouterImpl.getInstance().toMyRealAuthenticationActivity(this);// 实人验证
        } else if (tag.equals(FRAGMENT_TAG_RECORD_VOICE)) {
            RouterImpl.getInstance().toVoiceIdentify(this);// 语音验证
        } else {
            // Any other tag is treated as a programming error and throws, rather than being
            // ignored quietly.
            throw new Error("Wrong common white dialog tag: " + tag);
        }
    }

    /**
     * Delivered on the main thread because it updates the title TextView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unchecked")
    public void onUserIntimacyInfoMemoryCacheChanged(UserIntimacyInfoMemoryCacheChangedEvent event) {
        long otherUserId = IDConverterUtil.getUserIdByIMId(chatInfo.getId());

        // The event carries an untyped list, which is cast to intimacy entries; the double cast
        // avoids a compile error.
        List<TUserIntimacyInfo> datas = (List<TUserIntimacyInfo>) (List) event.getData();
        // Only the first entry for the current chat partner is applied; updates for other users
        // are ignored.
        for (TUserIntimacyInfo item : datas) {
            if (item.getUserId() == otherUserId) {
                applyUserIntimacy(item.getIntimacy());
                break;
            }
        }
    }
}
