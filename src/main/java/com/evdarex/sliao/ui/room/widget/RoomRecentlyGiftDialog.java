/*
 * Shows a centered popup with the highest-value gift a given user has received, loaded once when
 * the dialog is built. newInstance stores the user id in the arguments, onCreate reads it back,
 * and onCreateDialog starts the request. The response fills in the sender, the gift icon, the gift
 * name and the count, and keeps the sender. A tap on the avatar then hands that sender to the host
 * through RoomRecentlyGiftDialogListener and dismisses the dialog.
 */
package com.evdarex.sliao.ui.room.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;
import java.util.Objects;

public class RoomRecentlyGiftDialog extends DialogFragment {

    /**
     * Key for the user id in the fragment arguments. The arguments are kept when the fragment is
     * recreated, so the id is read back in onCreate.
     */
    private static final String ARG_USER_ID = "user_id";

    private ImageView giftIconIv;
    private ImageView userAvatarIv;
    private TextView senderNameTV;
    private TextView giftNameTV;
    private TextView giftNumTV;
    private ConstraintLayout giftCL;

    private long userId;
    private RoomRecentlyGiftDialogListener mListener;
    /**
     * Stays null until the gift response arrives. An avatar tap passes whatever it holds at that
     * moment.
     */
    private TUser sendUser;

    /**
     * The context the dialog attaches to must implement this interface; onAttach casts that
     * context to it.
     */
    public interface RoomRecentlyGiftDialogListener {
        void toLookUserInfo(TUser user);
    }

    public static RoomRecentlyGiftDialog newInstance(long userId) {
        RoomRecentlyGiftDialog giftDialog = new RoomRecentlyGiftDialog();
        Bundle args = new Bundle();
        args.putLong(ARG_USER_ID, userId);
        giftDialog.setArguments(args);
        return giftDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = requireArguments().getLong(ARG_USER_ID);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        @SuppressLint("InflateParams") View dialogInflate = View.inflate(getContext(), R.layout.app_dialog_room_recently_gift, null);

        giftIconIv = dialogInflate.findViewById(R.id.iv_gift_icon);
        userAvatarIv = dialogInflate.findViewById(R.id.iv_user_avatar);
        senderNameTV = dialogInflate.findViewById(R.id.tv_sender_name);
        giftNameTV = dialogInflate.findViewById(R.id.tv_gift_name);
        giftNumTV = dialogInflate.findViewById(R.id.tv_gift_num);
        giftCL = dialogInflate.findViewById(R.id.cl_gift);

        // A tap on the gift area only closes the dialog.
        giftCL.setOnClickListener((ThrottleClickListener) v -> RoomRecentlyGiftDialog.this.dismiss());
        // Tells the host about the sender first, then dismisses the dialog.
        userAvatarIv.setOnClickListener((ThrottleClickListener) v -> {
            mListener.toLookUserInfo(sendUser);
            RoomRecentlyGiftDialog.this.dismiss();
        });

        getGiftData(userId);

        return new AlertDialog.Builder(requireActivity())
                .setView(dialogInflate)
                .create();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A context that does not implement the listener fails at attach time instead of on the
        // first avatar tap.
        try {
            mListener = (RoomRecentlyGiftDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement RoomTextDialogListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            // The popup is centered and the screen behind it is dimmed by half.
            params.dimAmount = 0.5f;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
    }

    private void getGiftData(long userId) {
        // Handled on the main thread. AutoDispose disposes the subscription at the lifecycle event
        // that matches the state it was subscribed in. Errors are shown through toastThrowable and
        // leave the views unfilled.
        VoiceRoomRepository.getInstance()
                .getUserRecvMaxValueGift(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(RoomRecentlyGiftDialog.this)))
                .subscribe(response -> {
                    ImageUtil.getInstance().loadAvatar(requireContext(), response.getSender().getPortrait(), userAvatarIv, null);
                    ImageUtil.getInstance().loadImage(requireContext(), response.getGift().getIcon(), giftIconIv, 0, null);
                    senderNameTV.setText(response.getSender().getNickName());
                    // The gift name is placed into a localized template string.
                    giftNameTV.setText(String.format(Locale.getDefault(), getString(R.string.app_room_recently_send_gift_success), response.getGift().getName()));
                    // The count gets an x prefix, so a count of 3 shows as x3.
                    giftNumTV.setText(String.format(Locale.getDefault(), "x%d", response.getNum()));
                    sendUser = response.getSender();
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }
}
