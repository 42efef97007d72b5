/*
 * Lists three choices in the shared bottom dialog from texts stored in its arguments and marks the
 * current one. A tap closes the dialog and reports the tapped position in the all, yes, no array
 * to the host activity.
 */
package com.evdarex.sliao.ui.widget;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarex.sliao.ui.room.widget.RoomSimpleDialog;

/**
 * A choice of "all" (0), yes (1) or no (2); the current one is checked. The choice goes to the
 * host activity, which implements CommonDoubleChoiceDialogListener.
 */
public class CommonDoubleChoiceDialog extends RoomSimpleDialog {
    private static final String ARG_SELECTION = "selection";
    private static final String ARG_TEXTS = "texts";

    public static CommonDoubleChoiceDialog newInstance(int selection, String allStr, String yesStr, String noStr) {
        Bundle args = new Bundle();
        args.putInt(ARG_SELECTION, selection);
        // Array order fixes the numbers: index 0 is all, 1 is yes, 2 is no.
        args.putStringArray(ARG_TEXTS, new String[]{allStr, yesStr, noStr});
        CommonDoubleChoiceDialog dialog = new CommonDoubleChoiceDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Bundle args = requireArguments();
        final String[] texts = args.getStringArray(ARG_TEXTS);
        for (int i = 0; i < texts.length; i++) {
            final int selection = i;
            // Only the entry whose index equals the stored selection gets the check, so a
            // selection of 3 or −1 checks none. A null text shows as "null".
            addItem((args.getInt(ARG_SELECTION) == i ? "✓ " : "") + texts[i], () -> select(selection));
        }
    }

    private void select(int selection) {
        // Dismisses before reporting; the host receives this dialog and the index.
        dismiss();
        ((CommonDoubleChoiceDialogListener) requireActivity()).commonDoubleChoiceDialogListener(this, selection);
    }

    public interface CommonDoubleChoiceDialogListener {
        void commonDoubleChoiceDialogListener(@NonNull CommonDoubleChoiceDialog dialog, int numSelection);
    }
}
