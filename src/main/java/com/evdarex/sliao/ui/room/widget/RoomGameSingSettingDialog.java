/*
 * Shows the sing room's menu using the shared game-room setting layout. onCreateDialog reads the
 * id and the manager flag from the arguments and calls entry once per item. entry sets the item's
 * visibility and a click that dismisses the dialog, then calls the activity listener bound in
 * onAttach.
 */
package com.evdarex.sliao.ui.room.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evdarex.sliao.R;
import com.evdarex.uikit.util.ThrottleClickListener;

/**
 * The sing room's settings as a dialog, with the entries of GameRoomSettingPopup but quit game:
 * managers close the room or open its settings, the others report the owner (id). The host
 * activity must implement the listener.
 */
public class RoomGameSingSettingDialog extends DialogFragment {
    private static final String ARG_ID = "id";
    private static final String ARG_IS_MANAGER = "is_manager";

    private RoomGameSingSettingDialogListener mListener;

    /**
     * id is stored as a Serializable, so it may be null; it is passed to the report callback
     * unchanged.
     */
    public static RoomGameSingSettingDialog newInstance(Long id, boolean isManager) {
        RoomGameSingSettingDialog dialog = new RoomGameSingSettingDialog();
        Bundle args = new Bundle();
        args.putSerializable(ARG_ID, id);
        args.putBoolean(ARG_IS_MANAGER, isManager);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The context must implement the listener, otherwise this throws ClassCastException.
        mListener = (RoomGameSingSettingDialogListener) context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View contentView = View.inflate(getContext(), R.layout.app_widget_game_room_setting_popup, null);
        boolean isManager = requireArguments().getBoolean(ARG_IS_MANAGER);
        Long id = (Long) requireArguments().getSerializable(ARG_ID);
        // Report is shown to non-managers, close room and room setting to managers; e.g. a manager
        // sees close room, room setting, exit and rule but no report.
        entry(contentView, R.id.tv_report, !isManager, () -> mListener.roomGameSingSettingDialogReport(id));
        entry(contentView, R.id.tv_close_room, isManager, () -> mListener.roomGameSingSettingDialogClose(this));
        entry(contentView, R.id.tv_room_setting, isManager, () -> mListener.roomGameSingSettingDialogRoomSetting(this));
        entry(contentView, R.id.tv_exit, true, () -> mListener.roomGameSingSettingDialogPartyExit(this));
        entry(contentView, R.id.tv_rule, true, () -> mListener.roomGameSingSettingDialogPartyRule(this));
        // The seat entry of the shared layout is always hidden in this dialog.
        entry(contentView, R.id.tv_up_seat, false, null);
        return new AlertDialog.Builder(requireActivity()).setView(contentView).create();
    }

    /**
     * Each entry dismisses before running its action, so the host always acts after the dialog is
     * closed; visibility only hides the view, and the click is set either way.
     */
    private void entry(View contentView, int id, boolean isShow, Runnable action) {
        View view = contentView.findViewById(id);
        view.setVisibility(isShow ? View.VISIBLE : View.GONE);
        view.setOnClickListener((ThrottleClickListener) v -> {
            dismiss();
            action.run();
        });
    }

    public interface RoomGameSingSettingDialogListener {
        void roomGameSingSettingDialogReport(Long id);

        void roomGameSingSettingDialogClose(RoomGameSingSettingDialog sender);

        void roomGameSingSettingDialogPartyExit(RoomGameSingSettingDialog sender);

        void roomGameSingSettingDialogPartyRule(RoomGameSingSettingDialog sender);

        void roomGameSingSettingDialogRoomSetting(RoomGameSingSettingDialog sender);
    }
}
