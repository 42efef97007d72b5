package com.evdarex.sliao.ui.room.widget;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarex.sliao.R;

/**
 * Audience tasks of a room: send a gift toward them, see the task income and the rules. The host
 * activity implements RoomUserTaskDialogListener.
 */
public class RoomUserTaskDialog extends RoomSimpleDialog {

    public static RoomUserTaskDialog newInstance() {
        return new RoomUserTaskDialog();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final RoomUserTaskDialogListener l = (RoomUserTaskDialogListener) requireActivity();
        titleTV.setText(R.string.app_room_audience_task);
        addItem(R.string.app_room_task_send_gift, () -> {
            dismiss();
            l.userSendNormalGift();
        });
        addItem(R.string.app_room_task_send_lucky_gift, () -> {
            dismiss();
            l.userSendLuckyGift();
        });
        addItem(R.string.app_room_task_income, l::toLookUserTaskIncome);
        addItem(R.string.app_room_task_rule, l::toLookUserTaskRule);
    }

    public interface RoomUserTaskDialogListener {
        void userReceiveTask(long id);

        void userSendNormalGift();

        void userSendLuckyGift();

        void toLookUserTaskIncome();

        void toLookUserTaskRule();
    }
}
