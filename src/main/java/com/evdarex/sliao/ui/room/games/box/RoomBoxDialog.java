/*
 * Menu dialog for the box game whose two items, create and rules, only forward to the host
 * activity; the host can later call onBoxCreateSuccess to show the created message in the dialog's
 * content text.
 */
package com.evdarex.sliao.ui.room.games.box;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.model.beans.RoomGameBoxLogBean;
import com.evdarex.sliao.ui.room.widget.RoomSimpleDialog;

/**
 * 盲盒 (box game) of a room: create a box, read the rules. The host activity implements
 * RoomBoxDialogListener.
 */
public class RoomBoxDialog extends RoomSimpleDialog {
    private static final String ARG_IS_ROOM = "is_room";

    public static RoomBoxDialog newInstance(boolean isRoom) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_ROOM, isRoom);
        RoomBoxDialog dialog = new RoomBoxDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host activity must implement RoomBoxDialogListener; otherwise this cast throws when
        // the view is created.
        final RoomBoxDialogListener l = (RoomBoxDialogListener) requireActivity();
        titleTV.setText(R.string.app_room_box);
        addItem(R.string.app_room_box_create, l::roomBoxDialogCreate);
        addItem(R.string.app_room_box_notice, l::roomBoxDialogNotice);
    }

    /**
     * Only the content text changes: the dialog stays open and both items stay in place, so the
     * user can still create another box or read the rules.
     */
    public void onBoxCreateSuccess() {
        contentTV.setText(R.string.app_room_box_created);
    }

    public interface RoomBoxDialogListener {
        void roomBoxDialogCreate();

        void roomBoxDialogRecord(@NonNull RoomGameBoxLogBean bean);

        void roomBoxDialogNotice();

        void roomBoxDialogNotEnoughMoney();
    }
}
