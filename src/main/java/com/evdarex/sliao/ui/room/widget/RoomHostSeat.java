package com.evdarex.sliao.ui.room.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * The host seat (seat 0): shown and bound like the other seats.
 */
public class RoomHostSeat extends RoomBroadcasterSeat {

    public RoomHostSeat(Context context) {
        super(context);
    }

    public RoomHostSeat(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
