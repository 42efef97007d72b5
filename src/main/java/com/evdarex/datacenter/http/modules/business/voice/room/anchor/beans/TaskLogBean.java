/*
 * Result of taskLog: an array of log entries, each with an id, a description, a time and the
 * rewards it records.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans;

public class TaskLogBean {
    private LogBean[] logs;

    public LogBean[] getLogs() {
        return logs;
    }

    public static class LogBean {
        private long id;
        private String desc;
        /**
         * Reuses TaskListBean.RewardBean, which ties the log shape to the task-list shape.
         */
        private TaskListBean.RewardBean[] reward;
        private long time;

        public long getId() {
            return id;
        }

        public String getDesc() {
            return desc;
        }

        public TaskListBean.RewardBean[] getReward() {
            return reward;
        }

        public long getTime() {
            return time;
        }
    }
}
