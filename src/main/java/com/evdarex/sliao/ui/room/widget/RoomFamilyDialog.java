/*
 * Dialog fragment showing a guild card: its avatar, name, id, member count and announcement, a
 * profile card for the user whose id is masterId, and an apply button. newInstance stores the
 * guild id in the arguments. onCreateDialog binds the views, reads the id back and calls getInfo,
 * which loads the guild detail and hands it to showView on the main thread. showView fills the
 * guild fields, then starts two lookups: one for the masterId profile, and one for the current
 * user, whose id decides whether the apply button is shown. Every subscription is disposed through
 * AutoDispose with the fragment's lifecycle.
 */
package com.evdarex.sliao.ui.room.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.guild.common.beans.DetailBean;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class RoomFamilyDialog extends DialogFragment {

    /**
     * The guild id travels in the fragment arguments, so it survives the fragment being recreated;
     * onCreateDialog reads it back under ARG_GUILD_ID.
     */
    public static RoomFamilyDialog newInstance(long guildId) {
        RoomFamilyDialog fragment = new RoomFamilyDialog();
        Bundle args = new Bundle();
        args.putLong(ARG_GUILD_ID, guildId);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.app_dialog_room_family, null);
        mIvFamilyAvatar = view.findViewById(R.id.iv_family_avatar);
        mTvFamilyName = view.findViewById(R.id.tv_family_name);
        mTvFamilyId = view.findViewById(R.id.tv_family_id);
        mTvFamilyNum = view.findViewById(R.id.tv_family_num);
        mTvAnnouncement = view.findViewById(R.id.tv_announcement);
        mIvUserHeader = view.findViewById(R.id.iv_user_header);
        mTvUserName = view.findViewById(R.id.tv_user_name);
        mTvUserId = view.findViewById(R.id.tv_user_id);
        mTvApply = view.findViewById(R.id.tv_apply);

        guildId = getArguments().getLong(ARG_GUILD_ID);
        // The views are bound before the request starts, so showView can fill them when the
        // main-thread result arrives.
        getInfo();
        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Applied in onStart, once the dialog window exists: a fixed 300 dp width, content height,
        // light dimming and a transparent background.
        Window window = Objects.requireNonNull(this.getDialog()).getWindow();
        window.setWindowAnimations(R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = SizeUtils.dp2px(300);
            params.dimAmount = 0.3f;
            window.setAttributes(params);
        }
    }

    private static final String ARG_GUILD_ID = "arg_guild_id";
    private ImageView mIvFamilyAvatar;
    private TextView mTvFamilyName;
    private TextView mTvFamilyId;
    private TextView mTvFamilyNum;
    private TextView mTvAnnouncement;
    private ImageView mIvUserHeader;
    private TextView mTvUserName;
    private TextView mTvUserId;
    private TextView mTvApply;

    /**
     * Guild id read from the arguments and used for both the detail request and the apply request.
     */
    private long guildId;

    private void getInfo() {
        // The result is observed on the main thread and disposed with the fragment's lifecycle. A
        // failure becomes a toast.
        VoiceRepository.getInstance().getGuildDetail(guildId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::showView, CentralHub.getService(IToast.class)::toastThrowable);
    }

    private void showView(DetailBean detailBean) {
        DetailBean.GuildInfoBean guildInfo = detailBean.getGuildInfo();
        long masterId = detailBean.getMasterId();
        // The members array is wrapped as a list and used both for the member count and for the
        // membership check below.
        List<TUser> byHeatGroup = Arrays.asList(detailBean.getMembers());
        // Only the guild fields depend on guildInfo; the masterId and membership lookups below run
        // even when it is null.
        if (guildInfo != null) {
            ImageUtil.getInstance().loadImage(requireContext(), guildInfo.getPortrait(), mIvFamilyAvatar, 0, SizeUtils.dp2px(52), SizeUtils.dp2px(52), null);
            mTvFamilyName.setText(guildInfo.getName());
            mTvFamilyId.setText(String.format(getResources().getString(R.string.app_mine_id), guildInfo.getId() + ""));
            mTvFamilyNum.setText(String.format(getResources().getString(R.string.app_family_details_members_num), byHeatGroup.size()));
            mTvAnnouncement.setText(guildInfo.getDesc());
        }

        mIvFamilyAvatar.setOnClickListener(v -> SelfRepository.getInstance().getSelfUserInfoPreferLocal()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(tUser -> {

                }, CentralHub.getService(IToast.class)::toastThrowable));

        // Fills the user card with the masterId profile, preferring local data.
        UserRepository.getInstance().getUserInfoPreferLocal(masterId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(tUser -> {
                    ImageUtil.getInstance().loadImage(requireContext(), tUser.getPortrait(), mIvUserHeader, R.mipmap.app_tx_moren, SizeUtils.dp2px(37), SizeUtils.dp2px(37), null);
                    mTvUserName.setText(tUser.getNickName());
                    // The shown id is the chat number when that is non-empty, otherwise the
                    // numeric user id. For example, an empty chat number with user id 1024 shows
                    // 1024 in the pattern.
                    mTvUserId.setText(String.format(Locale.getDefault(), getString(R.string.app_mine_id), TextUtils.isEmpty(tUser.getChatNo()) ? String.valueOf(tUser.getUserId()) : tUser.getChatNo()));
                }, CentralHub.getService(IToast.class)::toastThrowable);

        // The apply button is hidden when the current user's id matches any member's id. A linear
        // scan stops at the first match.
        SelfRepository.getInstance().getSelfUserInfoPreferLocal()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(user -> {
                    boolean isMyGuild =false;
                    for (TUser member : byHeatGroup) {
                        if (member.getUserId()==user.getUserId()){
                            isMyGuild = true;
                            break;
                        }
                    }
                    mTvApply.setVisibility(isMyGuild ? View.GONE : View.VISIBLE);

                }, CentralHub.getService(IToast.class)::toastThrowable);
        // Tapping the masterId avatar opens that user's home page.
        mIvUserHeader.setOnClickListener(v -> RouterImpl.getInstance().toUserHomeActivity(requireActivity(), masterId));
        // Applying sends the guild id with an empty message. Success shows a toast and leaves the
        // dialog open.
        mTvApply.setOnClickListener(v -> VoiceRepository.getInstance().applyGuild(guildId, "")
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(mOptional -> CentralHub.getService(IToast.class).toastInfo(R.string.app_family_details_apply_success), CentralHub.getService(IToast.class)::toastThrowable));
    }

}
