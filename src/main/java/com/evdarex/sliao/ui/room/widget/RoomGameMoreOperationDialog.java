/*
 * Shows a bottom sheet of room actions as a DialogFragment whose host activity must implement the
 * listener interface. newInstance packs the manager and password flags into arguments.
 * onCreateDialog reads them back, wires each row and sets row visibility and the password label,
 * and onStart then sizes the window. Each row forwards to the listener, except income record,
 * which goes straight to the router, and then dismisses the dialog.
 */
package com.evdarex.sliao.ui.room.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.Objects;

/**
 * 游戏内更多操作弹框
 */
public class RoomGameMoreOperationDialog extends DialogFragment {

    /**
     * Both flags travel in the fragment arguments, so they are available again when the framework
     * recreates the fragment.
     */
    private static final String ARG_IS_HAS_PASSWOED = "has_password";
    private static final String ARG_IS_MANAGER = "arg_is_manager";
    private boolean hasPassword;
    private boolean isManager;
    private LinearLayout roomPasswordLL;
    private TextView roomPasswordTV;
    private LinearLayout roomGameNumberLL;
    private LinearLayout incomeRecordLL;
    private LinearLayout gameModLL;
    private LinearLayout giftRecordLL;

    private RoomMoreGameOperationDialogListener mListener;

    /**
     * Example: newInstance(true, false) gives a manager view whose password row offers to set a
     * password.
     */
    public static RoomGameMoreOperationDialog newInstance(boolean isManager, boolean hasPassword) {
        RoomGameMoreOperationDialog dialog = new RoomGameMoreOperationDialog();
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_HAS_PASSWOED, hasPassword);
        args.putBoolean(ARG_IS_MANAGER, isManager);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View contentView = View.inflate(getContext(), R.layout.app_dialog_room_game_more_operation, null);

        // requireArguments throws if the fragment was created without newInstance's bundle.
        hasPassword = requireArguments().getBoolean(ARG_IS_HAS_PASSWOED);
        isManager = requireArguments().getBoolean(ARG_IS_MANAGER);

        roomPasswordLL = contentView.findViewById(R.id.ll_room_password);
        roomGameNumberLL = contentView.findViewById(R.id.ll_room_game_number);
        incomeRecordLL = contentView.findViewById(R.id.ll_income_record);
        gameModLL = contentView.findViewById(R.id.ll_game_mod);
        giftRecordLL = contentView.findViewById(R.id.ll_gift_record);
        roomPasswordTV = contentView.findViewById(R.id.tv_room_password);

        // The row is a toggle driven by the flag read at creation: with a password it asks the
        // listener to clear it, otherwise to set one. hasPassword is not updated after the click;
        // the dialog closes instead.
        roomPasswordLL.setOnClickListener((ThrottleClickListener) v -> {
            if (hasPassword) {
                mListener.roomMoreOperationDialogClearPassword();
            } else {
                mListener.roomMoreOperationDialogSetPassword();
            }
            dismiss();
        });

        roomGameNumberLL.setOnClickListener((ThrottleClickListener) v -> {
            mListener.roomMoreOperationDialogGameNumber();
            dismiss();
        });

        // Unlike the other rows, income record bypasses the listener and opens the income screen
        // on the hosting activity.
        incomeRecordLL.setOnClickListener((ThrottleClickListener) v -> {
            RouterImpl.getInstance().toRoomIncomeActivity(requireActivity());
            dismiss();
        });

        gameModLL.setOnClickListener((ThrottleClickListener) v -> {
            mListener.roomMoreOperationDialogGameMod();
            dismiss();
        });
        giftRecordLL.setOnClickListener((ThrottleClickListener) v -> {
            mListener.roomMoreOperationDialogGiftRecord();
            dismiss();
        });

        // Both calls must come after the findViewById calls above, since they change the row and
        // label views.
        setHasPassword(hasPassword);
        setOperationState(isManager);
        return new AlertDialog.Builder(requireActivity())
                .setView(contentView)
                .create();
    }

    /**
     * onAttach runs before onCreateDialog, so mListener is set by the time any row can be clicked.
     * A failed cast is rethrown with a message naming the required interface.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            mListener = (RoomMoreGameOperationDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement RoomMoreOperationDialogListener");
        }
    }

    /**
     * Docks the window at the bottom, full width and content height, with no background dim. The
     * transparent window background leaves only the inflated layout visible, and requireNonNull
     * throws if no dialog exists.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.dimAmount = 0.0f;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    /**
     * 设置操作区域的状态
     */
    private void setOperationState(boolean isManager) {
        // The gift record row is not touched here, so it keeps its layout visibility for every
        // user.
        if (isManager) {
            roomPasswordLL.setVisibility(View.VISIBLE);
            roomGameNumberLL.setVisibility(View.VISIBLE);
            incomeRecordLL.setVisibility(View.VISIBLE);
            gameModLL.setVisibility(View.VISIBLE);
        } else {
            roomPasswordLL.setVisibility(View.GONE);
            roomGameNumberLL.setVisibility(View.GONE);
            incomeRecordLL.setVisibility(View.GONE);
            gameModLL.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the flag so the row's click handler picks the matching listener call, then switches
     * the label between the set and cancel texts.
     */
    private void setHasPassword(boolean hasPassword) {
        this.hasPassword = hasPassword;
        if (hasPassword) {
            roomPasswordTV.setText(R.string.app_room_dialog_more_operation_room_password_cancel);
        } else {
            roomPasswordTV.setText(R.string.app_room_dialog_more_operation_room_password);
        }
    }

    public interface RoomMoreGameOperationDialogListener {

        /**
         * 设置房间密码
         */
        void roomMoreOperationDialogSetPassword();

        /**
         * 取消房间密码
         */
        void roomMoreOperationDialogClearPassword();

        /**
         * Called from the game number row, which only managers see.
         */
        void roomMoreOperationDialogGameNumber();

        /**
         * 修改玩法
         */
        void roomMoreOperationDialogGameMod();

        /**
         * 送礼记录
         */
        void roomMoreOperationDialogGiftRecord();
    }
}
