/*
 * The constructor sets a transparent background and inflates the layout. Once the view exists,
 * onViewCreated wires each menu entry through entry, which sets its visibility from the
 * constructor flags and adds a throttled click. The click dismisses the popup and then calls the
 * listener. The listener can be set after construction, because it is read only at click time.
 */
package com.evdarex.sliao.ui.room.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.evdarex.sliao.R;
import com.evdarex.uikit.util.ThrottleClickListener;

import razerdp.basepopup.BasePopupWindow;

/**
 * The settings menu of a game room (sing and guess). Managers get close room and room settings,
 * the others report (of the owner); everyone gets exit and rules; quit game shows only while the
 * user plays. Each entry closes the menu and tells the listener.
 */
public class GameRoomSettingPopup extends BasePopupWindow {
    private final boolean isManager;
    private final Long ownerId;
    private final boolean isPlaying;
    /**
     * May be null. entry checks it on each click, so a click before it is set only dismisses the
     * popup.
     */
    private RoomGameSingSettingListener mListener;

    public GameRoomSettingPopup(Activity context, boolean isManager, Long ownerId, boolean isPlaying) {
        super(context);
        this.isManager = isManager;
        this.ownerId = ownerId;
        this.isPlaying = isPlaying;
        setBackgroundColor(Color.TRANSPARENT);
        setContentView(R.layout.app_widget_game_room_setting_popup);
    }

    public void setRoomGameSingSettingListener(RoomGameSingSettingListener listener) {
        mListener = listener;
    }

    @Override
    public void onViewCreated(View contentView) {
        super.onViewCreated(contentView);
        // Report passes the owner id, a boxed Long that can be null.
        entry(contentView, R.id.tv_report, !isManager, () -> mListener.roomGameSingSettingReport(ownerId));
        entry(contentView, R.id.tv_close_room, isManager, () -> mListener.roomGameSingSettingDialogClose());
        entry(contentView, R.id.tv_room_setting, isManager, () -> mListener.roomGameSingSettingDialogRoomSetting());
        entry(contentView, R.id.tv_exit, true, () -> mListener.roomGameSingSettingPartyExit());
        entry(contentView, R.id.tv_rule, true, () -> mListener.roomGameSingSettingPartyRule());
        // The quit-game entry shows only when isPlaying was true at construction; the popup does
        // not update it later.
        entry(contentView, R.id.tv_up_seat, isPlaying, () -> mListener.roomGameSingSettingUpSeat());
    }

    /**
     * Every entry gets its click listener even when hidden. A GONE view takes no clicks, so a
     * hidden entry never fires.
     */
    private void entry(View contentView, int id, boolean isShow, Runnable action) {
        View view = contentView.findViewById(id);
        // GONE removes the view from layout, not just from sight, so the menu shrinks to the
        // visible entries.
        view.setVisibility(isShow ? View.VISIBLE : View.GONE);
        // The cast makes the lambda a ThrottleClickListener, which is the object handed to
        // setOnClickListener.
        view.setOnClickListener((ThrottleClickListener) v -> {
            // Dismissing first closes the menu even when no listener is set, and before the action
            // opens anything else.
            dismiss();
            if (mListener != null) {
                action.run();
            }
        });
    }

    /**
     * Each method matches one entry; only the report callback carries an argument, the owner id.
     */
    public interface RoomGameSingSettingListener {
        void roomGameSingSettingReport(Long id);

        void roomGameSingSettingDialogClose();

        void roomGameSingSettingPartyExit();

        void roomGameSingSettingPartyRule();

        void roomGameSingSettingUpSeat();

        void roomGameSingSettingDialogRoomSetting();
    }
}
