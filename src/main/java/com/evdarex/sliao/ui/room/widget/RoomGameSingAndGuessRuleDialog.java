/*
 * Shows a centered dialog that displays one game's rule text. newInstance stores the text in the
 * arguments, onCreateDialog reads it back into the rule TextView, and onStart makes the window
 * 343dp wide, as tall as its content, centered, and without dimming.
 */
package com.evdarex.sliao.ui.room.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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

public class RoomGameSingAndGuessRuleDialog extends DialogFragment {




    private static final String TAG_GAME_RULE = "game_rule";                //规则

    /**
     * Filled from the arguments on every onCreateDialog, so a recreated dialog shows the same rule
     * text again; a null rule leaves the TextView empty.
     */
    private String ruleContext;

    public static RoomGameSingAndGuessRuleDialog newInstance(String rule) {
        RoomGameSingAndGuessRuleDialog dialog = new RoomGameSingAndGuessRuleDialog();
        Bundle bundle = new Bundle();
        bundle.putString(TAG_GAME_RULE, rule);
        dialog.setArguments(bundle);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        //规则视图
        ruleContext = requireArguments().getString(TAG_GAME_RULE);

        View view = View.inflate(getContext(), R.layout.app_dialog_room_game_sing_rule, null);


        ((TextView) view.findViewById(R.id.tv_rule_context)).setText(ruleContext);

        // The inflated view becomes the AlertDialog's custom content; the dialog made by the
        // superclass is discarded.
        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        if (params == null) {
            return;
        }
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The width is a fixed 343dp converted to pixels for the current screen density, rather
        // than MATCH_PARENT, so the dialog keeps side margins on wider screens.
        params.width = SizeUtils.dp2px(343);
        params.dimAmount = 0;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);

    }
}
