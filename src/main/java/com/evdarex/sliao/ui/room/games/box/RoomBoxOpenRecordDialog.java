/*
 * Dialog showing only the box-record title on top of the base simple dialog; it adds no items and
 * sets no content text.
 */
package com.evdarex.sliao.ui.room.games.box;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.model.beans.RoomGameBoxLogBean;
import com.evdarex.sliao.ui.room.widget.RoomSimpleDialog;

/**
 * The record of an opened box.
 */
public class RoomBoxOpenRecordDialog extends RoomSimpleDialog {

    public static RoomBoxOpenRecordDialog newInstance(@NonNull RoomGameBoxLogBean bean) {
        return new RoomBoxOpenRecordDialog();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleTV.setText(R.string.app_room_box_record);
    }
}
