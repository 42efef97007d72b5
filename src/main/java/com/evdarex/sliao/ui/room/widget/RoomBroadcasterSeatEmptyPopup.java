/*
 * A popup of seat actions whose four labels and click targets depend on three flags. The use
 * button calls the change or use callback depending on isOnSeat, the lock button calls unlock or
 * lock depending on isLock, and the boss button calls cancel or set depending on isBoss. Setters
 * update a flag and its label, and onViewCreated applies the lock and boss flags once the views
 * exist. Clicks are throttled and do nothing until a listener is set.
 */
package com.evdarex.sliao.ui.room.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.evdarex.sliao.R;
import com.evdarex.uikit.util.ThrottleClickListener;

import razerdp.basepopup.BasePopupWindow;

public class RoomBroadcasterSeatEmptyPopup extends BasePopupWindow {
    private TextView useTV;
    private TextView holdTV;
    private TextView lockTV;
    private TextView bossTV;
    private RoomBroadcasterSeatEmptyPopupListener mListener;
    /**
     * These flags choose both the label text and which listener method a click calls, so label and
     * action always switch together.
     */
    private boolean isOnSeat;
    private boolean isBoss;
    private boolean isLock;

    public RoomBroadcasterSeatEmptyPopup(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
        setContentView(R.layout.app_widget_room_no_seat_popup);
    }

    @Override
    public void onViewCreated(View contentView) {
        super.onViewCreated(contentView);

        useTV = contentView.findViewById(R.id.tv_use);
        holdTV = contentView.findViewById(R.id.tv_hold);
        lockTV = contentView.findViewById(R.id.tv_lock);
        bossTV = contentView.findViewById(R.id.tv_boss);

        // Flags set before the content view existed are applied here; setLock skips the label
        // update while lockTV is still null.
        updateLockText();
        updateBossText();

        useTV.setOnClickListener((ThrottleClickListener) v -> {
            if(mListener != null){
                if(isOnSeat){
                    mListener.onChangeClick();
                }else{
                    mListener.onUseClick();
                }
            }
        });

        holdTV.setOnClickListener((ThrottleClickListener) v -> {
            if(mListener != null){
                mListener.onHoldClick();
            }
        });

        lockTV.setOnClickListener((ThrottleClickListener) v -> {
            if(mListener != null){
                if(isLock){
                    mListener.onUnlockClick();
                }else {
                    mListener.onLockClick();
                }
            }
        });

        bossTV.setOnClickListener((ThrottleClickListener) v -> {
            if(mListener != null){
                if(isBoss){
                    mListener.onBossCancelClick();
                }else {
                    mListener.onBossClick();
                }
            }
        });
    }

    public void setLock(boolean isLock){
        // Setting the current value again returns early without touching the label.
        if(this.isLock == isLock){
            return;
        }
        this.isLock = isLock;
        if(lockTV != null){
            updateLockText();
        }
    }

    /**
     * This setter and setBoss write to their views directly, so they expect onViewCreated to have
     * run.
     */
    public void setOnSeat(boolean isOnSeat){
        if(this.isOnSeat == isOnSeat){
            return;
        }
        this.isOnSeat = isOnSeat;
        updateUseText();
    }

    public void setBoss(boolean isBoss){
        if(this.isBoss == isBoss){
            return;
        }
        this.isBoss = isBoss;
        updateBossText();
    }

    /**
     * Hosts do not get the use/change option; it is hidden rather than disabled.
     */
    public void setAnchorHost(boolean isAnchorHost){
        useTV.setVisibility(isAnchorHost ? View.GONE : View.VISIBLE);
    }

    public void setListener(RoomBroadcasterSeatEmptyPopupListener mListener) {
        this.mListener = mListener;
    }

    private void updateUseText(){
        useTV.setText(getContext().getString(isOnSeat ? R.string.app_room_popup_seat_change : R.string.app_room_popup_seat_use));
    }

    private void updateLockText(){
        lockTV.setText(getContext().getString(isLock ? R.string.app_room_popup_seat_unlock : R.string.app_room_popup_seat_lock));
    }

    private void updateBossText(){
        bossTV.setText(getContext().getString(isBoss ? R.string.app_room_popup_seat_boss_cancel : R.string.app_room_popup_seat_boss));
    }

    public interface RoomBroadcasterSeatEmptyPopupListener {
        void onUseClick();

        void onLockClick();

        void onUnlockClick();

        void onHoldClick();

        void onBossClick();

        void onBossCancelClick();

        void onChangeClick();
    }
}
