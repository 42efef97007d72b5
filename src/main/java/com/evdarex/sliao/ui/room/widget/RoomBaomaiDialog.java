/*
 * newInstance stores the seat number. onViewCreated builds the list adapter, loads the online
 * users once, and fills the list on the main thread, with the subscription bound to the view
 * lifecycle. Each row's hold button calls the host activity through RoomBaomaiDialogListener with
 * the user, the seat and this dialog. The activity can then call refreshData to drop that user.
 * The host activity must implement the listener, or the cast fails with ClassCastException on
 * click.
 */
package com.evdarex.sliao.ui.room.widget;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.VoiceRoomUserOnlineListBean;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 抱麦: the room's online users, each with a button that puts them on the chosen seat. The choice
 * goes to the host activity (RoomBaomaiDialogListener), which reports back through refreshData.
 */
public class RoomBaomaiDialog extends RoomSimpleDialog {
    private static final String ARG_SEAT_NO = "seat_no";
    /**
     * Created in onViewCreated, so refreshData works only after the view exists.
     */
    private BaseQuickAdapter<TUser, BaseViewHolder> mAdapter;

    public static RoomBaomaiDialog newInstance(int seatNo) {
        Bundle args = new Bundle();
        args.putInt(ARG_SEAT_NO, seatNo);
        RoomBaomaiDialog dialog = new RoomBaomaiDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_room_baomai;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read once and captured by every row's click lambda, so all rows target the same seat.
        final int seatNo = requireArguments().getInt(ARG_SEAT_NO);
        RecyclerView usersRV = view.findViewById(R.id.rv_user);
        mAdapter = new BaseQuickAdapter<TUser, BaseViewHolder>(R.layout.app_item_room_baomai) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, TUser user) {
                ImageUtil.getInstance().loadAvatar(getContext(), user.getPortrait(), holder.getView(R.id.iv_user_header), null);
                holder.setText(R.id.tv_user_name, user.getShowName());
                // The activity is cast at click time, not at creation, so a wrong host fails only
                // when a button is pressed.
                holder.getView(R.id.btn_hold).setOnClickListener((ThrottleClickListener) v ->
                        ((RoomBaomaiDialogListener) requireActivity()).roomBaomaiDialogMicHold(user, seatNo, RoomBaomaiDialog.this));
            }
        };
        usersRV.setLayoutManager(new LinearLayoutManager(requireContext()));
        usersRV.setAdapter(mAdapter);
        // AutoDispose ends the subscription with the view lifecycle, so a late response does not
        // touch a destroyed view. Errors go to the toast service.
        VoiceRoomRepository.getInstance().getOnlineUserList()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(getViewLifecycleOwner())))
                .subscribe(bean -> {
                    // Unwraps each UserBean to its TUser, keeping the order the repository
                    // returned.
                    List<TUser> users = new ArrayList<>();
                    for (VoiceRoomUserOnlineListBean.UserBean u : bean.getUsers()) {
                        users.add(u.getUser());
                    }
                    // setList replaces the adapter's whole data set.
                    mAdapter.setList(users);
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * The user now holds the seat: drops them from the list.
     */
    public void refreshData(TUser user) {
        // Iterates a copy because remove changes the adapter's own list; iterating that list
        // directly would throw ConcurrentModificationException. Every row whose user id matches is
        // removed.
        for (TUser u : new ArrayList<>(mAdapter.getData())) {
            if (u.getUserId() == user.getUserId()) {
                mAdapter.remove(u);
            }
        }
    }

    /**
     * Implemented by the host activity; the dialog reaches it only by casting requireActivity().
     */
    public interface RoomBaomaiDialogListener {
        void roomBaomaiDialogMicHold(TUser user, int seatNo, RoomBaomaiDialog dialog);
    }
}
