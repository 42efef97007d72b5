/*
 * Inflates its own password layout in the common dialog style. Confirm closes the dialog and asks
 * EnterRoomHelper to join the room from the arguments, with the typed password and the optional
 * inviter; cancel only closes.
 */
package com.evdarex.sliao.ui.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.evdarex.sliao.R;
import com.evdarex.sliao.util.EnterRoomHelper;

/** Takes the password of a locked voice room and joins it with that password. */
public class CommonEnterRoomPasswordDialog extends DialogFragment {
    private static final String ARG_ROOM_ID = "room_id";
    private static final String ARG_INVITER = "inviter";

    /**
     * The inviter key is written only for a non-null inviter, so its absence later means none; an
     * inviter id of 0 is still kept.
     */
    public static CommonEnterRoomPasswordDialog newInstance(long roomId, @Nullable Long inviter) {
        Bundle args = new Bundle();
        args.putLong(ARG_ROOM_ID, roomId);
        if (inviter != null) {
            args.putLong(ARG_INVITER, inviter);
        }
        CommonEnterRoomPasswordDialog dialog = new CommonEnterRoomPasswordDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.uikit_common_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_dialog_enter_room_password, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = requireArguments();
        EditText passwordET = view.findViewById(R.id.et_password);
        // dismiss() schedules the fragment's removal, so requireActivity() below still returns the
        // host.
        view.findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            dismiss();
            // The password goes as typed, untrimmed and possibly empty; containsKey turns a
            // missing inviter back into null.
            EnterRoomHelper.getInstance().joinRoom(args.getLong(ARG_ROOM_ID), passwordET.getText().toString(), null, null,
                    args.containsKey(ARG_INVITER) ? args.getLong(ARG_INVITER) : null, requireActivity());
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
    }
}
