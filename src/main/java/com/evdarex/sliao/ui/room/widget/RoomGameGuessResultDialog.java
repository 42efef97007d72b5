/*
 * Wraps a one-line round result in an AlertDialog: newInstance stores the type in the arguments,
 * and onCreateDialog uses it to pick the title text.
 */
package com.evdarex.sliao.ui.room.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evdarex.sliao.R;

/**
 * 你画我猜一轮的结果：type 0 猜中，1 没人猜中，2 游戏结束
 */
public class RoomGameGuessResultDialog extends DialogFragment {
    private static final String ARG_TYPE = "type";
    /**
     * Order matters because the type value is used directly as the index: only 0, 1 and 2 are
     * accepted, and any other value throws ArrayIndexOutOfBoundsException when the dialog is
     * created.
     */
    private static final int[] TITLES = {R.string.app_room_game_guess_result_success, R.string.app_room_game_guess_result_failed,
            R.string.app_room_game_guess_result_end};

    public static RoomGameGuessResultDialog newInstance(int type) {
        RoomGameGuessResultDialog dialog = new RoomGameGuessResultDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_TYPE, type);
        dialog.setArguments(bundle);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.app_dialog_room_game_guess_result, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText(TITLES[requireArguments().getInt(ARG_TYPE)]);
        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }
}
