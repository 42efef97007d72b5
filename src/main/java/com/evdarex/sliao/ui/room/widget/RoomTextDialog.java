package com.evdarex.sliao.ui.room.widget;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.evdarex.sliao.R;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.Objects;

/**
 * Bottom input for one public-screen text, optionally prefilled (the "@TA" of a user card). The
 * trimmed text goes to the host activity, which must implement RoomTextDialogListener.
 */
public class RoomTextDialog extends DialogFragment {
    private static final String ARG_TEXT = "text";

    public static RoomTextDialog newInstance(@Nullable String text) {
        Bundle args = new Bundle();
        args.putString(ARG_TEXT, text);
        RoomTextDialog dialog = new RoomTextDialog();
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
        return inflater.inflate(R.layout.app_dialog_room_text, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EditText textET = view.findViewById(R.id.et_text);
        String text = requireArguments().getString(ARG_TEXT);
        if (text != null) {
            textET.setText(text);
            textET.setSelection(text.length());
        }
        view.findViewById(R.id.btn_send).setOnClickListener((ThrottleClickListener) v -> {
            String txt = textET.getText().toString().trim();
            if (!txt.isEmpty()) {
                ((RoomTextDialogListener) requireActivity()).roomTextDialogInput(txt);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.gravity = Gravity.BOTTOM;
        window.setAttributes(attributes);
    }

    public interface RoomTextDialogListener {
        void roomTextDialogInput(@NonNull String txt);
    }
}
