/*
 * A popup holding one unlock button, which forwards throttled clicks to the listener set through
 * setListener.
 */
package com.evdarex.sliao.ui.room.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.evdarex.sliao.R;
import com.evdarex.uikit.util.ThrottleClickListener;

import razerdp.basepopup.BasePopupWindow;

public class RoomBroadcasterSeatUnlockPopup extends BasePopupWindow{
    private TextView unlockTV;
    private RoomBroadcasterSeatUnlockPopupListener mListener;

    public RoomBroadcasterSeatUnlockPopup(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
        setContentView(R.layout.app_widget_room_seat_unlock_popup);
    }

    @Override
    public void onViewCreated(View contentView) {
        super.onViewCreated(contentView);
        unlockTV = contentView.findViewById(R.id.tv_unlock);
        // Clicks before a listener is set are ignored; the popup itself is not dismissed here.
        unlockTV.setOnClickListener((ThrottleClickListener) v -> {
            if(mListener != null){
                mListener.onUnlockClick();
            }
        });
    }

    public void setListener(RoomBroadcasterSeatUnlockPopupListener mListener) {
        this.mListener = mListener;
    }

    public interface RoomBroadcasterSeatUnlockPopupListener {
        void onUnlockClick();
    }
}
