package com.evdarex.sliao.ui.room.widget;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarex.sliao.R;

/**
 * Broadcaster tasks of a broadcaster room (the owner's, or the audience's): send gifts toward
 * them, see the task income and the rules. The host activity implements RoomAnchorTaskDialogListener.
 */
public class RoomBroadcasterTaskDialog extends RoomSimpleDialog {
    private static final String ARG_IS_OWNER = "is_owner";

    public static RoomBroadcasterTaskDialog newInstance(boolean isOwner) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_OWNER, isOwner);
        RoomBroadcasterTaskDialog dialog = new RoomBroadcasterTaskDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final RoomAnchorTaskDialogListener l = (RoomAnchorTaskDialogListener) requireActivity();
        titleTV.setText(requireArguments().getBoolean(ARG_IS_OWNER) ? R.string.app_room_broadcaster_task : R.string.app_room_audience_task);
        addItem(R.string.app_room_task_send_lucky_gift, () -> {
            dismiss();
            l.sendLuckyGift();
        });
        addItem(R.string.app_room_task_send_gift, () -> {
            dismiss();
            l.sendNormalGift();
        });
        addItem(R.string.app_room_task_income, l::toLookAnchorTaskIncome);
        addItem(R.string.app_room_task_rule, l::toLookAnchorTaskRule);
    }

    public interface RoomAnchorTaskDialogListener {
        void anchorReceiveTask(long task);

        void sendLuckyGift();

        void sendNormalGift();

        void toLookAnchorTaskIncome();

        void toLookAnchorTaskRule();
    }
}
