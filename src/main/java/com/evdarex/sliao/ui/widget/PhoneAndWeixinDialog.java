/*
 * Lists two options taken from the arguments in a simple room dialog and marks the current one
 * with a check prefix. Picking either option dismisses the dialog and tells the host activity
 * which one was chosen.
 */
package com.evdarex.sliao.ui.widget;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarex.sliao.ui.room.widget.RoomSimpleDialog;

/**
 * A choice between two options; the current one is checked. The choice (true for the second) goes
 * to the host activity, which implements PhoneAndWeixinDialogListener.
 */
public class PhoneAndWeixinDialog extends RoomSimpleDialog {
    private static final String ARG_IS_SECOND = "is_second";
    private static final String ARG_FIRST = "first";
    private static final String ARG_SECOND = "second";

    /**
     * isSecond marks which option is current; first and second are the two labels.
     */
    public static PhoneAndWeixinDialog newInstance(boolean isSecond, String first, String second) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_SECOND, isSecond);
        args.putString(ARG_FIRST, first);
        args.putString(ARG_SECOND, second);
        PhoneAndWeixinDialog dialog = new PhoneAndWeixinDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Bundle args = requireArguments();
        final boolean isSecond = args.getBoolean(ARG_IS_SECOND);
        // Example: with isSecond false the items read "✓ " + first and plain second; with true the
        // check moves to second.
        addItem((isSecond ? "" : "✓ ") + args.getString(ARG_FIRST), () -> select(false));
        addItem((isSecond ? "✓ " : "") + args.getString(ARG_SECOND), () -> select(true));
    }

    private void select(boolean isSecond) {
        dismiss();
        ((PhoneAndWeixinDialogListener) requireActivity()).PhoneAndWeixinDialogSelected(isSecond);
    }

    public interface PhoneAndWeixinDialogListener {
        void PhoneAndWeixinDialogSelected(boolean isSecond);
    }
}
