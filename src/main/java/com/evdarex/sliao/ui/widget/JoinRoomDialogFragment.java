/*
 * Confirms a switch to another voice room using the white dialog layout. The room id, optional
 * password and optional inviter are kept in the arguments so they survive recreation. Confirm
 * dismisses the dialog and asks EnterRoomHelper to join that room with the host activity; cancel
 * only dismisses. No listener interface is involved.
 */
package com.evdarex.sliao.ui.widget;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.evdarex.sliao.R;
import com.evdarex.sliao.util.EnterRoomHelper;

/** Asks before leaving the current voice room for another; confirm joins the other one. */
public class JoinRoomDialogFragment extends DialogFragment {
    private static final String ARG_TITLE = "title";
    private static final String ARG_CONTENT = "content";
    private static final String ARG_CONFIRM = "confirm";
    private static final String ARG_CANCEL = "cancel";
    private static final String ARG_ROOM_ID = "room_id";
    private static final String ARG_PASSWORD = "password";
    private static final String ARG_INVITER = "inviter";

    public static JoinRoomDialogFragment newInstance(String title, String content, @Nullable String confirm, @Nullable String cancel,
                                                     long roomId, @Nullable String password, @Nullable Long inviter) {
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CONTENT, content);
        args.putString(ARG_CONFIRM, confirm);
        args.putString(ARG_CANCEL, cancel);
        args.putLong(ARG_ROOM_ID, roomId);
        args.putString(ARG_PASSWORD, password);
        // inviter is stored only when non-null, because a Bundle long cannot hold null; its
        // absence is what later makes onViewCreated pass null.
        if (inviter != null) {
            args.putLong(ARG_INVITER, inviter);
        }
        JoinRoomDialogFragment fragment = new JoinRoomDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.uikit_common_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_dialog_common_white, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title is set even when it is empty; unlike the other white dialogs, the title row is
        // never hidden here.
        Bundle args = requireArguments();
        ((TextView) view.findViewById(R.id.tv_title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.tv_content)).setText(args.getString(ARG_CONTENT));
        TextView confirmTV = view.findViewById(R.id.btn_confirm);
        TextView cancelTV = view.findViewById(R.id.btn_cancel);
        // An empty or null label keeps the layout's default text for confirm, and likewise for
        // cancel below.
        if (!TextUtils.isEmpty(args.getString(ARG_CONFIRM))) {
            confirmTV.setText(args.getString(ARG_CONFIRM));
        }
        if (!TextUtils.isEmpty(args.getString(ARG_CANCEL))) {
            cancelTV.setText(args.getString(ARG_CANCEL));
        }
        // This plain click listener dismisses, then joins using requireActivity, so it must run
        // while the fragment is attached.
        confirmTV.setOnClickListener(v -> {
            dismiss();
            // getLong on a missing key returns 0, so containsKey decides between the stored
            // inviter and null.
            EnterRoomHelper.getInstance().joinRoom(args.getLong(ARG_ROOM_ID), args.getString(ARG_PASSWORD), null, null,
                    args.containsKey(ARG_INVITER) ? args.getLong(ARG_INVITER) : null, requireActivity());
        });
        cancelTV.setOnClickListener(v -> dismiss());
    }
}
