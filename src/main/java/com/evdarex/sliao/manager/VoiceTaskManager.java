/*
 * Queues a notice for each completed task through QueuedTipManager and drops unshown notices on
 * logout. Both come from the two repositories' buses that the constructor registers on.
 */
package com.evdarex.sliao.manager;

import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.manager.task.MoLiaoTaskCompleteInfo;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.VerifyRepository;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Tells the user about each completed task and its reward.
 */
public class VoiceTaskManager extends QueuedTipManager {
    private static VoiceTaskManager sInstance;

    private VoiceTaskManager() {
        VerifyRepository.getInstance().getEventBus().register(this);
        MoLiaoRepository.getInstance().getEventBus().register(this);
    }

    public static VoiceTaskManager getInstance() {
        if (sInstance == null) {
            sInstance = new VoiceTaskManager();
        }
        return sInstance;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        clearTips();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserTaskCompleted(MoLiaoTaskCompleteInfo info) {
        // The notice has two lines, the task title and then the reward description. A null from
        // either getter appears as the text "null".
        addTip(info.getTitle() + "\n" + info.getReceiveRewardDesc());
    }
}
