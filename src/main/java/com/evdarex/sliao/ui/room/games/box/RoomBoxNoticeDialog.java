/*
 * Fixed-text dialog showing the box game's rules from string resources; it takes no arguments and
 * wires no actions.
 */
package com.evdarex.sliao.ui.room.games.box;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.widget.RoomSimpleDialog;

/**
 * The rules of the box game.
 */
public class RoomBoxNoticeDialog extends RoomSimpleDialog {

    public static RoomBoxNoticeDialog newInstance() {
        return new RoomBoxNoticeDialog();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleTV.setText(R.string.app_room_box_notice);
        contentTV.setText(R.string.app_room_box_notice_content);
    }
}
