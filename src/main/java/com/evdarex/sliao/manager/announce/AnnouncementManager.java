/*
 * Routes several room notify types to one static announce(), which toasts the "content" entry of
 * the notify's data map. The instance exists only to receive these notifies on the verify
 * repository's bus, and SystemAnnouncementManager calls announce() directly for system notices.
 */
package com.evdarex.sliao.manager.announce;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.notify.BaseNotify;
import com.evdarex.datacenter.notify.ClubCreatedNotify;
import com.evdarex.datacenter.notify.EggRewardNotify;
import com.evdarex.datacenter.notify.GameBoxCreatedNotify;
import com.evdarex.datacenter.notify.LuckyGiftPondRewardNotify;
import com.evdarex.datacenter.notify.LuckyGiftRewardNotify;
import com.evdarex.datacenter.notify.RoomGiftSentNotify;
import com.evdarex.datacenter.repository.VerifyRepository;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The app-wide announcement of room events (rewards, big gifts, new clubs and game boxes): each
 * announcement's text is shown to the logged-in user.
 */
public class AnnouncementManager {
    private static AnnouncementManager sInstance;

    private AnnouncementManager() {
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    public static AnnouncementManager getInstance() {
        if (sInstance == null) {
            sInstance = new AnnouncementManager();
        }
        return sInstance;
    }

    /**
     * The announcement text is the "content" of the notify's data.
     */
    public static void announce(BaseNotify<?> notify) {
        // Data that is not a Map, or that has no non-null "content" value, is ignored without a
        // toast. Any other value goes through String.valueOf; for example, a number 5 shows as
        // "5".
        if (notify.getData() instanceof Map && ((Map<?, ?>) notify.getData()).get("content") != null) {
            CentralHub.getService(IToast.class).toastInfo(String.valueOf(((Map<?, ?>) notify.getData()).get("content")));
        }
    }

    /**
     * Logout is received but needs no handling, since this class keeps no per-user state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
    }

    /**
     * Each handler from here on only passes its notify to announce(); the parameter type just
     * selects which bus event it subscribes to.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameReward(EggRewardNotify notify) {
        announce(notify);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClubCreated(ClubCreatedNotify notify) {
        announce(notify);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLuckyGiftReward(LuckyGiftRewardNotify notify) {
        announce(notify);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLuckyGiftPondReward(LuckyGiftPondRewardNotify notify) {
        announce(notify);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameBoxCreated(GameBoxCreatedNotify notify) {
        announce(notify);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomGiftSent(RoomGiftSentNotify notify) {
        announce(notify);
    }
}
