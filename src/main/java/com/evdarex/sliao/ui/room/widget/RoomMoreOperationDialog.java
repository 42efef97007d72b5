/*
 * Builds the room's "more" menu as rows of a RoomSimpleDialog, from flags frozen into the
 * arguments at creation. newInstance stores ten values under the KEYS names, and onViewCreated
 * reads them back by index to decide which rows to add and in what order. Each row calls one
 * method of the host activity's listener directly. The menu does not change if the room's state
 * changes while it is open.
 */
package com.evdarex.sliao.ui.room.widget;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarex.sliao.R;


/**
 * The room's "more" menu. Managers (owner or manager) get the room operations, each shown in the
 * form the room's current state allows (set or clear password, ban or unban all mics, open or close
 * the public screen, start or stop timer and counter); the PK entries are for rooms that are not
 * party rooms. Everyone gets the gift record, and a seated user the tone manager. A tap is handed to
 * the host activity, which must implement RoomMoreOperationDialogListener.
 */
public class RoomMoreOperationDialog extends RoomSimpleDialog {
    /**
     * Keys are used by position: 1 party room, 2 seated, 3 manager, 4 password, 5 mic ban, 6
     * screen closed, 7 timer, 8 counter, and 0 and 9 the two ints; inserting or reordering an
     * entry shifts every read that follows it.
     */
    private static final String[] KEYS = {"roomType", "isPartyRoom", "isSelfOnSeat", "isManager", "hasPassword",
            "isMicBan", "isScreenClosed", "isTimerRunning", "isCounterOpen", "pkPhase"};
    /**
     * The arguments are the dialog's only state, so a flag passed wrong here shows the wrong form
     * of an entry; e.g. hasPassword false offers set password even when a password exists.
     */
    public static RoomMoreOperationDialog newInstance(int roomType, boolean isPartyRoom, boolean isSelfOnSeat, boolean isManager,
                                                      boolean hasPassword, boolean isMicBan, boolean isScreenClosed,
                                                      boolean isTimerRunning, boolean isCounterOpen, int pkPhase) {
        Bundle args = new Bundle();
        args.putInt(KEYS[0], roomType);
        args.putBoolean(KEYS[1], isPartyRoom);
        args.putBoolean(KEYS[2], isSelfOnSeat);
        args.putBoolean(KEYS[3], isManager);
        args.putBoolean(KEYS[4], hasPassword);
        args.putBoolean(KEYS[5], isMicBan);
        args.putBoolean(KEYS[6], isScreenClosed);
        args.putBoolean(KEYS[7], isTimerRunning);
        args.putBoolean(KEYS[8], isCounterOpen);
        args.putInt(KEYS[9], pkPhase);
        RoomMoreOperationDialog dialog = new RoomMoreOperationDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleTV.setText(R.string.app_room_dialog_more_operation_title);
        final Bundle args = requireArguments();
        // The host activity must implement the listener, otherwise this throws ClassCastException.
        final RoomMoreOperationDialogListener l = (RoomMoreOperationDialogListener) requireActivity();
        // Every row up to room mode is for managers only; a non-manager who is not seated sees
        // just the gift record row.
        if (args.getBoolean(KEYS[3])) {
            // Each toggle adds exactly one of two rows: with a password set the row clears it, and
            // without one it sets it.
            if (args.getBoolean(KEYS[4])) {
                addItem(R.string.app_room_dialog_more_operation_clear_password, l::roomMoreOperationDialogClearPassword);
            } else {
                addItem(R.string.app_room_dialog_more_operation_set_password, l::roomMoreOperationDialogSetPassword);
            }
            addItem(R.string.app_room_dialog_more_operation_room_setting, l::roomMoreOperationDialogRoomSetting);
            addItem(R.string.app_room_dialog_more_operation_income_record, l::roomMoreOperationDialogIncomeRecord);
            // Mic ban, public screen, timer and counter follow the same pattern; e.g.
            // isScreenClosed true offers open screen, false offers close screen.
            if (args.getBoolean(KEYS[5])) {
                addItem(R.string.app_room_dialog_more_operation_all_mic_unban, l::roomMoreOperationDialogAllMicUnban);
            } else {
                addItem(R.string.app_room_dialog_more_operation_all_mic_ban, l::roomMoreOperationDialogAllMicBan);
            }
            if (args.getBoolean(KEYS[6])) {
                addItem(R.string.app_room_dialog_more_operation_open_screen, l::roomMoreOperationDialogOpenPublicScreen);
            } else {
                addItem(R.string.app_room_dialog_more_operation_close_screen, l::roomMoreOperationDialogClosePublicScreen);
            }
            if (args.getBoolean(KEYS[7])) {
                addItem(R.string.app_room_dialog_more_operation_stop_timer, l::roomMoreOperationDialogStopTimer);
            } else {
                addItem(R.string.app_room_dialog_more_operation_start_timer, l::roomMoreOperationDialogStartTimer);
            }
            if (args.getBoolean(KEYS[8])) {
                addItem(R.string.app_room_dialog_more_operation_stop_counter, l::roomMoreOperationDialogStopCounter);
            } else {
                addItem(R.string.app_room_dialog_more_operation_start_counter, l::roomMoreOperationDialogStartCounter);
            }
            // Reset counter is added whatever the counter state.
            addItem(R.string.app_room_dialog_more_operation_reset_counter, l::roomMoreOperationDialogResetCounter);
            // All five PK rows are added together, and only when the room is not a party room.
            if (!args.getBoolean(KEYS[1])) {
                addItem(R.string.app_room_dialog_more_operation_pk_ready, l::roomMoreOperationDialogPKReady);
                addItem(R.string.app_room_dialog_more_operation_pk_ready_cancel, l::roomMoreOperationDialogPKReadyCancel);
                addItem(R.string.app_room_dialog_more_operation_pk_start, l::roomMoreOperationDialogPKStart);
                addItem(R.string.app_room_dialog_more_operation_pk_stop, l::roomMoreOperationDialogPKStop);
                addItem(R.string.app_room_dialog_more_operation_pk_punish, l::roomMoreOperationDialogPKPunish);
            }
            addItem(R.string.app_room_dialog_more_operation_set_seats, l::roomMoreOperationDialogSetSeats);
            addItem(R.string.app_room_dialog_more_operation_room_mode, l::roomMoreOperationDialogRoomMod);
        }
        // Gift record is added for everyone, after any manager rows; the tone manager row follows
        // it only for a seated user.
        addItem(R.string.app_room_dialog_more_operation_gift_record, l::roomMoreOperationDialogGiftRecord);
        if (args.getBoolean(KEYS[2])) {
            addItem(R.string.app_room_dialog_more_operation_tips_manager, l::roomMoreOperationDialogSeTipsManager);
        }
    }

    /**
     * One callback per row; the rows pass them as method references and this class calls no
     * dismiss for them.
     */
    public interface RoomMoreOperationDialogListener {
        void roomMoreOperationDialogClearPassword();

        void roomMoreOperationDialogSetPassword();

        void roomMoreOperationDialogRoomSetting();

        void roomMoreOperationDialogGiftRecord();

        void roomMoreOperationDialogIncomeRecord();

        void roomMoreOperationDialogAllMicBan();

        void roomMoreOperationDialogAllMicUnban();

        void roomMoreOperationDialogOpenPublicScreen();

        void roomMoreOperationDialogClosePublicScreen();

        void roomMoreOperationDialogStartTimer();

        void roomMoreOperationDialogStopTimer();

        void roomMoreOperationDialogStartCounter();

        void roomMoreOperationDialogStopCounter();

        void roomMoreOperationDialogResetCounter();

        void roomMoreOperationDialogPKReady();

        void roomMoreOperationDialogPKReadyCancel();

        void roomMoreOperationDialogPKStart();

        void roomMoreOperationDialogPKStop();

        void roomMoreOperationDialogPKPunish();

        void roomMoreOperationDialogSetSeats();

        void roomMoreOperationDialogSeTipsManager();

        void roomMoreOperationDialogRoomMod();
    }
}
