package com.evdarex.sliao.ui.room.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 抢唱游戏-座位控件: shows a RoomSingSeatModel as the guess game's seat shows its model.
 */
public class RoomGameSingSeat extends RoomGamePlayGuessSeat {
    public RoomGameSingSeat(@NonNull Context context) {
        super(context);
    }

    public RoomGameSingSeat(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
