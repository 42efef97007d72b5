/*
 * Shows a centred card for one room user, identified by uid, with profile details, social actions
 * and, depending on the caller's role flags, moderation buttons. onCreateView starts up to three
 * asynchronous loads: the profile always, and for anyone other than the current user, the room ban
 * state and the follow state. Those results are kept in fields that onThrottleClick reads to
 * choose which listener method or repository call to run, so each toggle acts on the state loaded
 * last. Moderation, gift and mention-style actions are handed to the host activity through
 * RoomUserCardDialogListener. Report, profile page and private chat are opened directly through
 * RouterImpl.
 */
package com.evdarex.sliao.ui.room.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.UserInfoBean;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.util.NumToNumImageUtile;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Collections;
import java.util.Locale;
import java.util.Objects;

public class RoomUserCardDialog extends DialogFragment implements ThrottleClickListener {
    private static final String TAG = RoomUserCardDialog.class.getSimpleName();

    private static final String ARG_UID = "arg_uid";
    private static final String ARG_IS_SELF_HOST = "arg_is_self_host";
    private static final String ARG_IS_HOST_OR_BROADCASTER = "arg_is_host_or_broadcaster";
    private static final String ARG_SELF_ROLE = "arg_self_role";
    private static final String ARG_IS_SHOW_MANAGER = "arg_is_game_show_manager";
    private static final String ARG_IS_GAME = "arg_is_game";

    /**
     * Callbacks the host activity must implement, checked in onAttach. The dialog passes the shown
     * user's uid, or for ItTa the displayed name, and leaves the action itself to the host.
     */
    public interface RoomUserCardDialogListener {
        void roomUserCardDialogMicBan(long uid);

        void roomUserCardDialogMicUnban(long uid);

        void roomUserCardDialogChatBan(long uid);

        void roomUserCardDialogChatUnban(long uid);

        void roomUserCardDialogMicKick(long uid);

        void roomUserCardDialogRoomKick(long uid);

        void roomUserCardDialogGift(long uid);

        void roomUserCardDialogItTa(String name);

        void roomUserCardDialogFocus();
    }

    /**
     * Packs the target uid and the caller's flags into arguments. isGame and isShowManager are
     * read in onCreate, and the rest are read only while views are built or clicked.
     */
    public static RoomUserCardDialog newInstance(long uid, boolean isHostOrBroadcaster, int selfRole, boolean isSelfHost ,boolean isGame, boolean isShowManager) {
        RoomUserCardDialog dialog = new RoomUserCardDialog();
        Bundle bundle = new Bundle();
        bundle.putLong(ARG_UID, uid);
        bundle.putBoolean(ARG_IS_HOST_OR_BROADCASTER, isHostOrBroadcaster);
        bundle.putInt(ARG_SELF_ROLE, selfRole);
        bundle.putBoolean(ARG_IS_SELF_HOST, isSelfHost);
        bundle.putBoolean(ARG_IS_GAME, isGame);
        bundle.putBoolean(ARG_IS_SHOW_MANAGER, isShowManager);
        dialog.setArguments(bundle);
        return dialog;
    }

    private RoomUserCardDialogListener mListener;

    private TextView reportTV;
    private ImageView avatarIV;
    private ImageView sexIV;
    private TextView nameTV;
    private TextView idTV;
    private TextView signTV;
    private ImageView levelIV;
    private ImageView charmLevelIV;
    private TextView focusTV;
    private TextView itSheTV;
    private TextView chatTV;
    private TextView giftTV;
    private LinearLayout manageLL;
    private LinearLayout interactiveLL;
    private Button micBanBTN;
    private Button micKickBTN;
    private Button chatBanBTN;
    private Button addBlackBTN;

    private View line1View;
    private View line3View;

    /**
     * Ban, block and follow state of the shown user, filled by the room-info and focus loads. They
     * stay false until those loads arrive, so an early click behaves as if the user were not
     * banned and not followed.
     */
    private boolean isBlack, isChatBan, isMicBan, isFocused;
    private boolean isGame;
    private boolean isShowManager;


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            mListener = (RoomUserCardDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement RoomUserCardDialogListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if no arguments are set; newInstance always sets them.
        Bundle args = requireArguments();
        isGame = args.getBoolean(ARG_IS_GAME);
        isShowManager = args.getBoolean(ARG_IS_SHOW_MANAGER);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.app_dialog_room_user_card, container);
        reportTV = view.findViewById(R.id.tv_report);
        avatarIV = view.findViewById(R.id.iv_avatar);
        sexIV = view.findViewById(R.id.iv_sex);
        nameTV = view.findViewById(R.id.tv_name);
        idTV = view.findViewById(R.id.tv_id);
        signTV = view.findViewById(R.id.tv_sign);
        levelIV = view.findViewById(R.id.iv_wealth_level);
        charmLevelIV = view.findViewById(R.id.iv_charmc_level);
        focusTV = view.findViewById(R.id.tv_focus);
        itSheTV = view.findViewById(R.id.tv_it_she);
        chatTV = view.findViewById(R.id.tv_chat);
        giftTV = view.findViewById(R.id.tv_gift);
        manageLL = view.findViewById(R.id.ll_manage);
        interactiveLL = view.findViewById(R.id.ll_interactive);
        micBanBTN = view.findViewById(R.id.btn_mic_ban);
        micKickBTN = view.findViewById(R.id.btn_mic_kick);
        chatBanBTN = view.findViewById(R.id.btn_chat_ban);
        addBlackBTN = view.findViewById(R.id.btn_add_black);
        line1View = view.findViewById(R.id.line1);
        line3View = view.findViewById(R.id.line3);

        // The dialog is the click listener for all ten views, and each click is handled through
        // its ThrottleClickListener callback, onThrottleClick.
        reportTV.setOnClickListener(this);
        avatarIV.setOnClickListener(this);
        focusTV.setOnClickListener(this);
        itSheTV.setOnClickListener(this);
        chatTV.setOnClickListener(this);
        giftTV.setOnClickListener(this);
        micBanBTN.setOnClickListener(this);
        micKickBTN.setOnClickListener(this);
        chatBanBTN.setOnClickListener(this);
        addBlackBTN.setOnClickListener(this);

        final Bundle args = getArguments();

        final long uid = args.getLong(ARG_UID);

        // The sex icon and the management row start hidden. updateUserInfo reveals the icon for
        // known genders, and the room-info callback reveals manageLL only when the role checks
        // pass; INVISIBLE keeps manageLL's space in the layout.
        sexIV.setVisibility(View.GONE);

        manageLL.setVisibility(View.INVISIBLE);

        // The profile is always fetched from the server, for the current user too, and the
        // subscription is disposed on ON_DESTROY.
        UserRepository
                .getInstance()
                .getUserInfoFromServer(uid)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        RoomUserCardDialog.this::updateUserInfo,
                        CentralHub.getService(IToast.class)::toastThrowable
                );
        SelfInfo.Info info = SelfRepository
                .getInstance()
                .getSelfInfoFromLocal();

        // On one's own card, report is hidden and the follow, chat and itSheTV actions are
        // disabled and drawn in the muted colour.
        if (info != null && info.getUserId() == uid) {
            reportTV.setVisibility(View.GONE);
            focusTV.setEnabled(false);
            focusTV.setTextColor(Color.parseColor("#999999"));
            chatTV.setEnabled(false);
            chatTV.setTextColor(Color.parseColor("#999999"));
            itSheTV.setEnabled(false);
            itSheTV.setTextColor(Color.parseColor("#999999"));
        } else {
            reportTV.setVisibility(View.VISIBLE);
        }


            // Ban and follow state are loaded only for other users, and a missing local self info
            // also counts as another user. On one's own card, manageLL stays invisible and the
            // state flags stay false.
            if (info == null || info.getUserId() != uid) {
                VoiceRoomRepository
                        .getInstance()
                        .getRoomUserInfo(Collections.singletonList(uid))
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(
                                bean -> {
                                    // Only the first entry is read, matching the single uid that
                                    // was requested.
                                    UserInfoBean.UserBean userBean = bean.getUsers()[0];
                                    isMicBan = userBean.getIsMicBan();
                                    isChatBan = userBean.getIsChatBan();
                                    isBlack = userBean.getIsBlack();
                                    // Game room: manageLL shows only when selfRole is not 2 and
                                    // isShowManager is set, and then only micKickBTN and
                                    // addBlackBTN remain. Otherwise it shows when the caller is
                                    // self host or selfRole is not 2, and the mic buttons appear
                                    // only with ARG_IS_HOST_OR_BROADCASTER. For example, isGame
                                    // false, isSelfHost false and selfRole 2 leave manageLL
                                    // hidden.
                                    int selfRole = args.getInt(ARG_SELF_ROLE);
                                    if (isGame){
                                        if (selfRole != 2&&isShowManager){
                                            manageLL.setVisibility(View.VISIBLE);
                                            micBanBTN.setVisibility(View.GONE);
                                            chatBanBTN.setVisibility(View.GONE);
                                            line1View.setVisibility(View.GONE);
                                            line3View.setVisibility(View.GONE);
                                        }
                                    }else {
                                        if ((args.getBoolean(ARG_IS_SELF_HOST)||selfRole != 2)){
                                            manageLL.setVisibility(View.VISIBLE);
                                            if (args.getBoolean(ARG_IS_HOST_OR_BROADCASTER)){
                                                micBanBTN.setVisibility(View.VISIBLE);
                                                micKickBTN.setVisibility(View.VISIBLE);
                                                line1View.setVisibility(View.VISIBLE);
                                                line3View.setVisibility(View.VISIBLE);
                                                // The label follows the loaded flag, so the same
                                                // button toggles: onThrottleClick calls the unban
                                                // method while isMicBan is true, and likewise for
                                                // isChatBan.
                                                micBanBTN.setText(getString(isMicBan ? R.string.app_room_dialog_user_card_mic_unban : R.string.app_room_dialog_user_card_mic_ban));
                                            }else {
                                                micBanBTN.setVisibility(View.GONE);
                                                micKickBTN.setVisibility(View.GONE);
                                                line1View.setVisibility(View.GONE);
                                                line3View.setVisibility(View.GONE);
                                            }
                                            chatBanBTN.setText(getString(isChatBan ? R.string.app_room_dialog_user_card_chat_unban : R.string.app_room_dialog_user_card_chat_ban));
                                        }
                                    }
                                },
                                CentralHub.getService(IToast.class)::toastThrowable
                        );
                // Asks about a single uid and uses the first result to set the follow label, text
                // colour and the isFocused flag.
                SelfRepository.getInstance().isFocus(Collections.singletonList(uid))
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(
                                userFocusListBean -> {
                                    isFocused = userFocusListBean.getFocuses()[0].getIsFocus();
                                    focusTV.setText(isFocused ? R.string.app_mine_focus_successful : R.string.app_mine_follow);
                                    focusTV.setTextColor(Color.parseColor(isFocused ? "#999999" : "#333333"));
                                },
                                CentralHub.getService(IToast.class)::toastThrowable
                        );
            }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        // A narrow, content-height window centred with no dim, using the same animation and
        // transparent background as the topic sheet.
        final Window window = Objects.requireNonNull(dialog).getWindow();
        window.setWindowAnimations(R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        final WindowManager.LayoutParams attributes = window.getAttributes();
        if (attributes != null) {
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.width = SizeUtils.dp2px(260);
            attributes.dimAmount = 0f;
            attributes.gravity = Gravity.CENTER;
            window.setAttributes(attributes);
        }
    }

    @Override
    public void onThrottleClick(View v) {
        final Bundle args = getArguments();
        // The uid is read from the arguments on every click instead of being cached.
        final long uid = args.getLong(ARG_UID);
        final int id = v.getId();
        if (id == R.id.tv_report) {
            dismiss();
            RouterImpl.getInstance().toReport(requireActivity(), uid);
        } else if (id == R.id.iv_avatar) {
            dismiss();
            RouterImpl.getInstance().toUserHomeActivity(requireActivity(), uid);
        } else if (id == R.id.tv_it_she) {
            // Sends the name as currently displayed, trimmed; before the profile load sets it,
            // this is the view's initial text.
            mListener.roomUserCardDialogItTa(nameTV.getText().toString().trim());
        } else if (id == R.id.tv_focus) {
            // When already followed, the host handles the click through roomUserCardDialogFocus;
            // otherwise the follow request is sent from here.
            if (isFocused) {
                mListener.roomUserCardDialogFocus();
            } else {
                roFocuse();
            }
        } else if (id == R.id.tv_chat) {
            // A loading indicator covers the display-name lookup. doFinally hides it and dismisses
            // the dialog on success, error or disposal, and the chat screen opens only on success.
            CentralHub.getService(ILoading.class)
                    .showLoading();
            UserRepository
                    .getInstance()
                    .getUserInfoPreferLocal(uid)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> {
                        dismiss();
                        CentralHub.getService(ILoading.class)
                                .hideLoading();
                    })
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(
                            user -> {
                                RouterImpl
                                        .getInstance()
                                        .toRoomSingleChat(requireActivity(), uid, user.getShowName());
                            },
                            CentralHub.getService(IToast.class)::toastThrowable
                    );
        } else if (id == R.id.tv_gift) {
            mListener.roomUserCardDialogGift(uid);
        } else if (id == R.id.btn_mic_ban) {
            if (isMicBan) {
                mListener.roomUserCardDialogMicUnban(uid);
            } else {
                mListener.roomUserCardDialogMicBan(uid);
            }
        } else if (id == R.id.btn_mic_kick) {
            mListener.roomUserCardDialogMicKick(uid);
        } else if (id == R.id.btn_chat_ban) {
            if (isChatBan) {
                mListener.roomUserCardDialogChatUnban(uid);
            } else {
                mListener.roomUserCardDialogChatBan(uid);
            }
        } else if (id == R.id.btn_add_black) {
            // The blacklist button is wired to the room-kick callback.
            mListener.roomUserCardDialogRoomKick(uid);
        }
    }

    /**
     * Lets the host toggle the follow state through roFocuse, the same path the follow button
     * takes when the user is not yet followed.
     */
    public void setFocused() {
        roFocuse();
    }

    /**
     * Fills the profile views from a TUser; a null user leaves them as they were.
     */
    private void updateUserInfo(TUser user) {
        if (user == null) {
            return;
        }
        ImageUtil.getInstance().loadImage(requireContext(), user.getPortrait(), avatarIV, R.mipmap.app_tx_moren, SizeUtils.dp2px(300), SizeUtils.dp2px(210), null);
        // Gender 0 and 1 each load their own local icon and 2 hides it. Any other value is logged
        // and leaves the icon unchanged, which is hidden on first load because onCreateView set it
        // GONE.
        switch (user.getGender()) {
            case 0:
                sexIV.setVisibility(View.VISIBLE);
                ImageUtil.getInstance().loadImageLocal(requireContext(), R.mipmap.app_icon_sex_nv, sexIV, null);
                break;
            case 1:
                sexIV.setVisibility(View.VISIBLE);
                ImageUtil.getInstance().loadImageLocal(requireContext(), R.mipmap.app_icon_sex_nan, sexIV, null);
                break;
            case 2:
                sexIV.setVisibility(View.GONE);
                break;
            default:
                Log.e(TAG, "Wrong gender: " + user.getGender());
                break;
        }
        nameTV.setText(user.getShowName());
        // The id line shows chatNo when it is non-empty and the numeric userId otherwise,
        // formatted into the app_mine_id string.
        idTV.setText(String.format(Locale.getDefault(), getString(R.string.app_mine_id), TextUtils.isEmpty(user.getChatNo()) ? String.valueOf(user.getUserId()) : user.getChatNo()));
        // NumToNumImageUtile maps the charm and wealth levels to local drawables, which are then
        // loaded into their icons.
        ImageUtil.getInstance().loadImageLocal(requireContext(), NumToNumImageUtile.getInstance().getCharmLevelIcon(user.getCharmLvl()), charmLevelIV, null);
        ImageUtil.getInstance().loadImageLocal(requireContext(), NumToNumImageUtile.getInstance().getWealthLevelIcon(user.getLevel()), levelIV, null);
        // An empty or null sign falls back to the app_user_home_sign_no text.
        signTV.setText(TextUtils.isEmpty(user.getSign()) ? getString(R.string.app_user_home_sign_no) : user.getSign());
    }

    /**
     * Optimistic toggle: isFocused is flipped before the request, so the request type follows the
     * new state, 0 when now followed and 1 when now unfollowed. On success the label and colour
     * update and a toast appears only for a new follow; on error the flag is flipped back. For
     * example, when not followed, isFocused becomes true and focus(uid, 0) is sent.
     */
    private void roFocuse() {
        isFocused = !isFocused;
        SelfRepository
                .getInstance()
                .focus(getArguments().getLong(ARG_UID), isFocused ? 0 : 1)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(b -> {
                            focusTV.setText(isFocused ? R.string.app_mine_focus_successful : R.string.app_mine_follow);
                            focusTV.setTextColor(Color.parseColor(isFocused ? "#999999" : "#333333"));
                            if (isFocused) {
                                CentralHub.getService(IToast.class).toastInfo(R.string.app_mine_focus_successful);
                            }
                        },
                        e -> {
                            isFocused = !isFocused;
                            CentralHub.getService(IToast.class).toastThrowable(e);
                        }
                );
    }
}
