/*
 * Builds a bottom-anchored AlertDialog with a grid of gifts from the locally cached voice config
 * and, for seat sends, a row of seat names that can be toggled. Picking a gift makes it the single
 * selection. send then collects target user ids according to the type argument, issues one request
 * and blocks further sends while it runs. Success wraps the gift, a count of 1 and the targets in
 * a RoomGiftKnapsackListBean for the host and closes. Failure re-enables sending and reports
 * either low balance or the error.
 */
package com.evdarex.sliao.ui.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.http.HttpConverter;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.model.BaseRoomViewModel;
import com.evdarex.sliao.ui.room.model.beans.RoomGiftKnapsackListBean;
import com.evdarex.sliao.ui.widget.bean.SendGiftSeatBean;
import com.evdarex.uikit.activity.ViewModelActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Bottom dialog to send one gift. Type 1 sends to the chat partner, type 2 to every seated user
 * given, type 3 to one user in the room; room gifts go through the host screen's room view model.
 * The host activity must implement RoomGiftDialogListener.
 */
public class SendGiftDialog2 extends DialogFragment {
    /**
     * Keys are prefixed with the class name so they cannot clash with other entries in the
     * arguments bundle.
     */
    private static final String ARG_TYPE = SendGiftDialog2.class.getName() + ".type";
    private static final String ARG_SEATS = SendGiftDialog2.class.getName() + ".seats";
    private static final String ARG_USER_ID = SendGiftDialog2.class.getName() + ".user_id";

    /**
     * Set in onAttach from the host context.
     */
    private RoomGiftDialogListener mListener;
    private BaseQuickAdapter<ConfigBean.GiftBean, BaseViewHolder> giftAdapter;
    /**
     * The gift chosen in the grid, compared by identity in convert. It is null until the user taps
     * a gift, and send does nothing while it is null.
     */
    private ConfigBean.GiftBean mSelected;
    /**
     * True while a request is running. It is reset only on failure, because success closes the
     * dialog.
     */
    private boolean mSending;
    /** Type 2: one entry per seat given, selected (all at first) when the gift goes to it. */
    private final List<TextView> mSeatViews = new ArrayList<>();

    public interface RoomGiftDialogListener {
        void giftDialogNotEnoughMoney();

        void giftDialogSendSuccess(RoomGiftKnapsackListBean bean);

        void getGiftOtherListener();
    }

    /**
     * seats is used for type 2 and userId for the other types. userId is stored only when
     * non-null, and a missing one reads back as 0 in send.
     */
    public static SendGiftDialog2 newInstance(int type, @Nullable ArrayList<SendGiftSeatBean> seats, @Nullable Long userId) {
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        args.putParcelableArrayList(ARG_SEATS, seats);
        if (userId != null) {
            args.putLong(ARG_USER_ID, userId);
        }
        SendGiftDialog2 dialog = new SendGiftDialog2();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement RoomGiftDialogListener.
        mListener = (RoomGiftDialogListener) context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        @SuppressLint("InflateParams")
        View view = View.inflate(getContext(), R.layout.app_dialog_send_gift2, null);
        RecyclerView giftRV = view.findViewById(R.id.rv_gift);
        Button sendBTN = view.findViewById(R.id.btn_send);
        giftAdapter = new BaseQuickAdapter<ConfigBean.GiftBean, BaseViewHolder>(R.layout.app_item_send_gift) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, ConfigBean.GiftBean item) {
                ImageUtil.getInstance().loadImage(getContext(), item.getIcon(), (ImageView) holder.getView(R.id.iv_gift_icon), 0, null);
                holder.setText(R.id.tv_gift_name, item.getName());
                // A cell is drawn selected only when its item is the same object as mSelected.
                holder.itemView.setSelected(item == mSelected);
            }
        };
        giftAdapter.setOnItemClickListener((adapter, v, position) -> {
            mSelected = giftAdapter.getItem(position);
            // A full refresh clears the old cell's selected look and marks the new one.
            giftAdapter.notifyDataSetChanged();
        });
        // Without a cached config the grid stays empty and nothing can be sent.
        ConfigBean config = VoiceRepository.getInstance().getConfigFromLocal();
        if (config != null && config.getGifts() != null) {
            giftAdapter.setList(Arrays.asList(config.getGifts()));
        }
        ArrayList<SendGiftSeatBean> seats = requireArguments().getParcelableArrayList(ARG_SEATS);
        LinearLayout seatsLL = view.findViewById(R.id.ll_seats);
        // Clearing keeps mSeatViews index-aligned with the seats list when the dialog is rebuilt,
        // which send relies on.
        mSeatViews.clear();
        for (SendGiftSeatBean seat : seats == null ? new ArrayList<SendGiftSeatBean>() : seats) {
            TextView seatTV = new TextView(getContext());
            seatTV.setText(seat.getUser().getShowName());
            seatTV.setPadding(0, 0, 24, 0);
            // A tap flips only this seat.
            seatTV.setOnClickListener(v -> selectSeat(seatTV, !seatTV.isSelected()));
            // Every seat starts selected, so sending without touching the row targets all of them.
            selectSeat(seatTV, true);
            seatsLL.addView(seatTV);
            mSeatViews.add(seatTV);
        }
        giftRV.setLayoutManager(new GridLayoutManager(getContext(), 4));
        giftRV.setAdapter(giftAdapter);
        sendBTN.setOnClickListener(v -> send());
        return new AlertDialog.Builder(requireActivity()).setView(view).create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is set once onCreateDialog has run, so requireNonNull holds here.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Full width at the bottom, together with the transparent background, makes the layout sit
        // as a bottom sheet.
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    private void selectSeat(TextView seatTV, boolean selected) {
        // send reads the selected flag; the colour only shows it to the user.
        seatTV.setSelected(selected);
        seatTV.setTextColor(selected ? 0xFFFFC107 : 0xFF8A8F99);
    }

    private void send() {
        final ConfigBean.GiftBean gift = mSelected;
        // Taps are ignored until a gift is chosen and while a send is in flight, so a tap cannot
        // start a second request.
        if (gift == null || mSending) {
            return;
        }
        final Bundle args = requireArguments();
        final int type = args.getInt(ARG_TYPE);
        final List<Long> targets = new ArrayList<>();
        if (type == 2) {
            ArrayList<SendGiftSeatBean> seats = args.getParcelableArrayList(ARG_SEATS);
            if (seats != null) {
                // Relies on mSeatViews[i] being the view built for seats[i]. Example: seats A, B
                // and C with B toggled off give targets A and C.
                for (int i = 0; i < seats.size(); i++) {
                    if (mSeatViews.get(i).isSelected()) {
                        targets.add(seats.get(i).getUser().getUserId());
                    }
                }
            }
        } else {
            // Types other than 2 send to the single user id argument.
            targets.add(args.getLong(ARG_USER_ID));
        }
        // Nothing is sent when every seat is deselected.
        if (targets.isEmpty()) {
            return;
        }
        mSending = true;
        final Single<?> request;
        // Type 1 uses the shop gift call for the one target. Other types go through the room view
        // model, so the host must be a ViewModelActivity whose model is a BaseRoomViewModel.
        if (type == 1) {
            request = MoLiaoRepository.getInstance().giftShop(targets.get(0), gift.getGiftId(), 1, 0);
        } else {
            BaseRoomViewModel vm = (BaseRoomViewModel) ((ViewModelActivity<?>) requireActivity()).getViewModel();
            request = vm.sendGiftByShop(gift.getGiftId(), 0, targets, false, 0);
        }
        request.observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(res -> {
                    RoomGiftKnapsackListBean bean = new RoomGiftKnapsackListBean();
                    bean.setGift(gift);
                    bean.setNum(1);
                    bean.setTargets(targets);
                    mListener.giftDialogSendSuccess(bean);
                    // The dismiss tolerates state loss because the response may arrive after the
                    // host has saved its state.
                    dismissAllowingStateLoss();
                }, t -> {
                    mSending = false;
                    // A low-balance API error goes to the host listener; any other error is shown
                    // as a toast.
                    if (t instanceof ApiException && ((ApiException) t).getCode() == HttpConverter.CODE_NOT_ENOUGH_MONEY) {
                        mListener.giftDialogNotEnoughMoney();
                    } else {
                        CentralHub.getService(IToast.class).toastThrowable(t);
                    }
                });
    }
}
