/*
 * Displays a room notice, passed in through the arguments, in a fixed-size centred dialog.
 * newInstance stores the text in a Bundle, onCreateDialog reads it back into a scrollable
 * TextView, and onStart sizes the window.
 */
package com.evdarex.sliao.ui.room.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evdarex.sliao.R;
import com.evdarex.uikit.util.SizeUtils;

import java.util.Objects;

/**
 * RoomNoticeDialog
 * 房间公告
 *
 */
public class RoomNoticeDialog extends DialogFragment {
    private TextView noticeTV;
    private static final String CONTENT = "notice";

    public static RoomNoticeDialog newInstance(@NonNull String notice) {
        RoomNoticeDialog dialog = new RoomNoticeDialog();
        Bundle bundle = new Bundle();
        bundle.putString(CONTENT, notice);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        View dialogView = View.inflate(getContext(), R.layout.app_dialog_room_notice, null);
        noticeTV = dialogView.findViewById(R.id.tv_notice);

        // Reading the text from the arguments rather than from a field lets it survive the
        // fragment being recreated.
        String notice = requireArguments().getString(CONTENT);

        noticeTV.setText(notice);
        // This lets the TextView scroll its own content when the notice is taller than the view.
        noticeTV.setMovementMethod(ScrollingMovementMethod.getInstance());

        return new AlertDialog.Builder(requireActivity())
                .setView(dialogView)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (attributes != null) {
            // The window is a fixed 300 by 370 dp and centred, with the dim turned off and the
            // transparent window background set just above.
            attributes.height = SizeUtils.dp2px(370f);
            attributes.width = SizeUtils.dp2px(300f);
            attributes.dimAmount = 0f;
            attributes.gravity = Gravity.CENTER;
            window.setAttributes(attributes);
        }
    }
}
