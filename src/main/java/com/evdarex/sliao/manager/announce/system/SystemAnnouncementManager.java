/*
 * Gates system notices on a login flag. The flag starts from the verify repository's login state
 * at construction and then follows login and logout events. Notices that arrive while logged out
 * are dropped, not kept for later.
 */
package com.evdarex.sliao.manager.announce.system;

import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.notify.BaseNotify;
import com.evdarex.datacenter.notify.CycleSystemNoticeChangedNotify;
import com.evdarex.datacenter.notify.SystemNoticeNotify;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.manager.announce.AnnouncementManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the system notices the server sends, while a user is logged in.
 */
public class SystemAnnouncementManager {
    private static SystemAnnouncementManager sInstance;

    private boolean isLogin;

    private SystemAnnouncementManager() {
        // The login state is read when the instance is created, so a login that happened before
        // this instance existed still counts.
        isLogin = VerifyRepository.getInstance().isLogined();
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    public static SystemAnnouncementManager getInstance() {
        if (sInstance == null) {
            sInstance = new SystemAnnouncementManager();
        }
        return sInstance;
    }

    private void announce(BaseNotify<?> notify) {
        // Delegates to the shared toast path, which also ignores notices without a "content"
        // entry.
        if (isLogin) {
            AnnouncementManager.announce(notify);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        isLogin = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        isLogin = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSystemNotice(SystemNoticeNotify notify) {
        announce(notify);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCycleSystemNoticeChanged(CycleSystemNoticeChangedNotify notify) {
        // Changes to the cycling notice are announced the same way as a single system notice.
        announce(notify);
    }
}
