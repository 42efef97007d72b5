/*
 * newInstance stores an optional prefill in the arguments. onViewCreated puts it back with the
 * cursor at its end and wires the send button, which trims the input and hands it to the host
 * activity unless nothing is left.
 */
package com.evdarex.sliao.ui.room.widget;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarex.sliao.R;
import com.evdarex.uikit.util.ThrottleClickListener;

/**
 * Bottom input for one public-screen text, optionally prefilled (the "@TA" of a user card). The
 * trimmed text goes to the host activity, which must implement RoomTextDialogListener.
 */
public class RoomTextDialog extends RoomSimpleDialog {
    private static final String ARG_TEXT = "text";

    /**
     * A null text is stored as null and leaves the box empty.
     */
    public static RoomTextDialog newInstance(@Nullable String text) {
        Bundle args = new Bundle();
        args.putString(ARG_TEXT, text);
        RoomTextDialog dialog = new RoomTextDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        // This layout replaces the base one; base fields whose ids it lacks stay null.
        return R.layout.app_dialog_room_text;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EditText textET = view.findViewById(R.id.et_text);
        String text = requireArguments().getString(ARG_TEXT);
        if (text != null) {
            textET.setText(text);
            // Puts the cursor after the prefilled text so typing continues it.
            textET.setSelection(text.length());
        }
        view.findViewById(R.id.btn_send).setOnClickListener((ThrottleClickListener) v -> {
            String txt = textET.getText().toString().trim();
            // Input of only whitespace trims to empty and is dropped; this handler does not
            // dismiss the dialog in either case.
            if (!txt.isEmpty()) {
                ((RoomTextDialogListener) requireActivity()).roomTextDialogInput(txt);
            }
        });
    }

    public interface RoomTextDialogListener {
        void roomTextDialogInput(@NonNull String txt);
    }
}
