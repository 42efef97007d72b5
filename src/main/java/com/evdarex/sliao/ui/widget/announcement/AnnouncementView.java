/*
 * Announcement bar for room gift notifies and lucky gift reward notifies. Once active has
 * registered the view, EventBus delivers each notify on the main thread, and show replaces the
 * bar's text with the latest one.
 */
package com.evdarex.sliao.ui.widget.announcement;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarex.datacenter.notify.LuckyGiftRewardNotify;
import com.evdarex.datacenter.notify.RoomGiftSentNotify;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The room announcements of the app (big gifts, lucky gift rewards).
 */
public class AnnouncementView extends BaseAnnouncementView {

    public AnnouncementView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The main thread mode is needed because show changes the view's text and visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomGiftSent(RoomGiftSentNotify notify) {
        show(notify);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLuckyGiftReward(LuckyGiftRewardNotify notify) {
        show(notify);
    }
}
