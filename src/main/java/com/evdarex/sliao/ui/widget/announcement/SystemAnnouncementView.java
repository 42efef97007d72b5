/*
 * Announcement bar for system notices and for changes to the cycling system notice. After active
 * registers it, EventBus delivers both on the main thread, and each one replaces the text shown.
 */
package com.evdarex.sliao.ui.widget.announcement;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarex.datacenter.notify.CycleSystemNoticeChangedNotify;
import com.evdarex.datacenter.notify.SystemNoticeNotify;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The system notices of the app.
 */
public class SystemAnnouncementView extends BaseAnnouncementView {

    public SystemAnnouncementView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSystemNotice(SystemNoticeNotify notify) {
        show(notify);
    }

    /**
     * A change to the cycling notice is shown exactly as a one-off system notice is, replacing
     * whatever the bar holds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCycleSystemNoticeChanged(CycleSystemNoticeChangedNotify notify) {
        show(notify);
    }
}
