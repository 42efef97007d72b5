/*
 * Turns each medal-gained event into a fixed notice queued in QueuedTipManager, which shows
 * notices one at a time on the resumed screen. Logout drops notices that were not yet shown.
 */
package com.evdarex.sliao.manager;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MoLiaoMedalGottenEvent;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Tells the user about each medal gained.
 */
public class MoLiaoMedalGottenManager extends QueuedTipManager {
    private static MoLiaoMedalGottenManager sInstance;

    /**
     * Listens on both repositories' buses for logout and medal events.
     */
    private MoLiaoMedalGottenManager() {
        VerifyRepository.getInstance().getEventBus().register(this);
        MoLiaoRepository.getInstance().getEventBus().register(this);
    }

    public static MoLiaoMedalGottenManager getInstance() {
        if (sInstance == null) {
            sInstance = new MoLiaoMedalGottenManager();
        }
        return sInstance;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        clearTips();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoMedalGotten(MoLiaoMedalGottenEvent event) {
        // The event's contents are not read; every medal queues the same string resource.
        addTip(Utils.getApp().getString(R.string.app_medal_gotten));
    }
}
