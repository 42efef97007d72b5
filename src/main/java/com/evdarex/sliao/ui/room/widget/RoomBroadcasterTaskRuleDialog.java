/*
 * Shows one of two fixed rule texts in the title and content views of RoomSimpleDialog; the flag
 * given to newInstance is kept in the arguments and read back in onViewCreated to choose the text.
 */
package com.evdarex.sliao.ui.room.widget;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarex.sliao.R;

/**
 * The rules of the audience (isUser) or broadcaster tasks.
 */
public class RoomBroadcasterTaskRuleDialog extends RoomSimpleDialog {
    private static final String ARG_IS_USER = "is_user";

    public static RoomBroadcasterTaskRuleDialog newInstance(boolean isUser) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_USER, isUser);
        RoomBroadcasterTaskRuleDialog dialog = new RoomBroadcasterTaskRuleDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleTV.setText(R.string.app_room_task_rule);
        // true selects the audience rule text, false the broadcaster one.
        contentTV.setText(requireArguments().getBoolean(ARG_IS_USER) ? R.string.app_room_task_rule_user : R.string.app_room_task_rule_broadcaster);
    }
}
