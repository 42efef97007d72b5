/*
 * Result of taskList: an array of tasks. Each task pairs rewardState and completeValue with a
 * TaskInfoBean that carries the task's id, title, content, type, period, target and an array of
 * rewards.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans;

public class TaskListBean {
    private TaskBean[] tasks;

    public TaskBean[] getTasks() {
        return tasks;
    }

    public static class TaskBean {
        private int rewardState;
        /**
         * completeValue and TaskInfoBean.target are both long. Compute a ratio such as 30 of 100
         * in floating point, because 30 / 100 in long arithmetic gives 0.
         */
        private long completeValue;
        private TaskInfoBean taskInfo;

        public int getRewardState() {
            return rewardState;
        }

        public long getCompleteValue() {
            return completeValue;
        }

        public TaskInfoBean getTaskInfo() {
            return taskInfo;
        }
    }

    public static class TaskInfoBean {
        private long id;
        private String title;
        private String content;
        private int type;
        private int period;
        private long target;
        private RewardBean[] reward;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public int getType() {
            return type;
        }

        public int getPeriod() {
            return period;
        }

        public long getTarget() {
            return target;
        }

        public RewardBean[] getReward() {
            return reward;
        }
    }

    /**
     * TaskLogBean.LogBean also uses this type, so any change here alters both response shapes.
     */
    public static class RewardBean {
        private long num;

        public long getNum() {
            return num;
        }
    }
}
