/*
 * Notify whose Data holds rewardNum as a double, so a reward may be fractional, and a taskInfo
 * that reuses the nested TaskInfoBean type from ListV2Bean.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.http.modules.business.moliao.user.taskv2.beans.ListV2Bean;

public class UserTaskCompletedNotify extends BaseNotify<UserTaskCompletedNotify.Data> {
    public static class Data {
        private double rewardNum;
        private ListV2Bean.TaskBean.TaskInfoBean taskInfo;

        public double getRewardNum() {
            return rewardNum;
        }

        public ListV2Bean.TaskBean.TaskInfoBean getTaskInfo() {
            return taskInfo;
        }
    }
}
