/*
 * Shows the users currently online in the voice room in a bottom dialog. onCreateDialog builds the
 * list and calls getGiftList, which requests the online user list from VoiceRoomRepository. The
 * response fills the adapter and sets the heading to the count of returned users. Tapping a user's
 * avatar opens that user's home page through RouterImpl. The list is loaded once each time the
 * dialog is created.
 */
package com.evdarex.sliao.ui.room.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.VoiceRoomUserOnlineListBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.util.NumToNumImageUtile;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;
import java.util.Objects;

/**
 * RoomOnlineNumberDialog
 * 房间在线人数列表
 *
 */
public class RoomOnlineNumberDialog extends DialogFragment {

    private TextView onlineNumbersTV;
    private RecyclerView onlineRV;
    /**
     * Holds the rows of the latest response; the child click listener reads its items back by
     * position.
     */
    private BaseQuickAdapter<VoiceRoomUserOnlineListBean.UserBean, BaseViewHolder> mAdapter;

    public static RoomOnlineNumberDialog newInstance() {
        RoomOnlineNumberDialog dialog = new RoomOnlineNumberDialog();
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        View dialogView = View.inflate(getContext(), R.layout.app_dialog_room_online_numbers, null);
        onlineNumbersTV = dialogView.findViewById(R.id.tv_online_numbers);
        onlineRV = dialogView.findViewById(R.id.rv_online);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false);
        onlineRV.setLayoutManager(mLinearLayoutManager);
        (mAdapter = new BaseQuickAdapter<VoiceRoomUserOnlineListBean.UserBean, BaseViewHolder>(R.layout.app_item_room_online_numbers) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, VoiceRoomUserOnlineListBean.UserBean item) {
                // Each row is bound from the nested user object of the item, and the avatar is
                // requested at 44 by 44 dp.
                ImageUtil.getInstance().loadImage(getContext(), item.getUser().getPortrait(),
                        holder.getView(R.id.iv_user_header), R.mipmap.app_tx_moren, SizeUtils.dp2px(44f), SizeUtils.dp2px(44f), null);
                holder.setText(R.id.tv_user_name, item.getUser().getNickName());
                // Charm level and level are turned into local icon resources by NumToNumImageUtile
                // and loaded into the two badge views.
                ImageUtil.getInstance().loadImageLocal(getContext(), NumToNumImageUtile.getInstance().getCharmLevelIcon(item.getUser().getCharmLvl()), holder.getView(R.id.iv_charmc_level), null);
                ImageUtil.getInstance().loadImageLocal(getContext(), NumToNumImageUtile.getInstance().getWealthLevelIcon(item.getUser().getLevel()), holder.getView(R.id.iv_wealth_level), null);
            }
        }).addChildClickViewIds(R.id.iv_user_header);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The item is looked up by the clicked position, so it is the user currently bound to
            // that row.
            VoiceRoomUserOnlineListBean.UserBean item = (VoiceRoomUserOnlineListBean.UserBean) adapter.getItem(position);
            RouterImpl.getInstance().toUserHomeActivity(getActivity(), item.getUser().getUserId());
        });
        onlineRV.setAdapter(mAdapter);
        // The request starts before the dialog is shown; the subscription is disposed at
        // ON_DESTROY, so a late response is not delivered to a destroyed fragment.
        getGiftList();
        return new AlertDialog.Builder(requireActivity())
                .setView(dialogView)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (attributes != null) {
            // Full width, with the height following the content, anchored to the bottom and
            // without dim.
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.dimAmount = 0f;
            attributes.gravity = Gravity.BOTTOM;
            window.setAttributes(attributes);
        }
    }

    private void getGiftList() {
        VoiceRoomRepository.getInstance().getOnlineUserList()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> {
                    // The list is replaced rather than appended, and the heading count is the size
                    // of the returned list: for 12 users the format string receives 12.
                    mAdapter.setList(bean.getUsers());
                    onlineNumbersTV.setText(String.format(Locale.getDefault(),
                            getString(R.string.app_room_dialog_online_numbers), bean.getUsers().size()));
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }
}
