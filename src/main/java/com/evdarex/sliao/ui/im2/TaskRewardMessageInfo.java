/*
 * A chat message model for a task reward: the reward amount and two completion flags for the real
 * person task and the novice task, all fixed at construction and read through getters.
 */
package com.evdarex.sliao.ui.im2;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class TaskRewardMessageInfo extends MessageInfo {
    private final long reward;
    private final boolean realPersonTaskCompleted;
    private final boolean noviceTaskCompleted;

    public TaskRewardMessageInfo(long reward, boolean realPersonTaskCompleted, boolean noviceTaskCompleted) {
        this.reward = reward;
        this.realPersonTaskCompleted = realPersonTaskCompleted;
        this.noviceTaskCompleted = noviceTaskCompleted;
    }

    public long getReward() {
        return reward;
    }

    public boolean isRealPersonTaskCompleted() {
        return realPersonTaskCompleted;
    }

    public boolean isNoviceTaskCompleted() {
        return noviceTaskCompleted;
    }
}
