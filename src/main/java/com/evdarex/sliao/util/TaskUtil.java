/*
 * Reads the daily task list, where state 0 marks a task that is not yet completed. One method
 * reports whether none remain open; the other counts the open tasks and sums the cash their item-2
 * rewards are worth at the local config's withdraw ratio.
 */
package com.evdarex.sliao.util;

import android.util.Pair;

import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.manager.task.MoLiaoTaskInfoBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;

public class TaskUtil {

    public static boolean isAllDailyTaskCompleted(MoLiaoTaskInfoBean info) {
        // A null info or a null task list counts as all done.
        if (info == null || info.getDayTasks() == null) {
            return true;
        }
        for (MoLiaoTaskInfoBean.ItemBean item : info.getDayTasks()) {
            if (item.getState() == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * The cash (item 2, diamonds-to-yuan by the withdraw ratio) still to be earned from the daily
     * tasks not yet completed, and how many of them there are.
     */
    public static Pair<Double, Integer> getDailyRewardRMBNum(MoLiaoTaskInfoBean info) {
        double rmb = 0;
        int count = 0;
        // The config is read from local storage. When it is null, or its ratio is not positive,
        // the cash sum stays 0 but the count still runs.
        ConfigBean config = MoLiaoRepository.getInstance().getConfigFromLocal();
        if (info != null && info.getDayTasks() != null) {
            for (MoLiaoTaskInfoBean.ItemBean item : info.getDayTasks()) {
                if (item.getState() != 0) {
                    continue;
                }
                // Every open task is counted, even one whose reward is missing or is not item 2;
                // only the cash sum skips those tasks.
                count++;
                if (item.getReward() != null && item.getReward().getItem() != null
                        && item.getReward().getItem().getId() == 2L && config != null && config.getWithdrawRatio() > 0) {
                    rmb += item.getReward().getItem().getNum() / config.getWithdrawRatio();
                }
            }
        }
        return new Pair<>(rmb, count);
    }
}
