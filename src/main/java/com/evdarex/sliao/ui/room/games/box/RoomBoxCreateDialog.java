package com.evdarex.sliao.ui.room.games.box;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.widget.RoomSimpleDialog;

/**
 * Creating a box of the box game. The host activity implements RoomBoxCreateDialogListener.
 */
public class RoomBoxCreateDialog extends RoomSimpleDialog {
    private static final String ARG_IS_ROOM = "is_room";

    public static RoomBoxCreateDialog newInstance(boolean isRoom) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_ROOM, isRoom);
        RoomBoxCreateDialog dialog = new RoomBoxCreateDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final RoomBoxCreateDialogListener l = (RoomBoxCreateDialogListener) requireActivity();
        titleTV.setText(R.string.app_room_box_create);
        addItem(R.string.app_room_box_create, () -> {
            dismiss();
            l.roomBoxCreateDialogSuccess();
        });
        addItem(R.string.app_room_box_notice, l::roomBoxCreateDialogNotice);
    }

    public interface RoomBoxCreateDialogListener {
        void roomBoxCreateDialogSuccess();

        void roomBoxCreateDialogNotice();

        void roomBoxCreateDialogNotEnoughMoney();
    }
}
