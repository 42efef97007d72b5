/*
 * Broadcaster tasks split into a day list and a week list of one nested TaskBean. That TaskBean
 * adds a content text and a reward to the fields of the audience task.
 */
package com.evdarex.sliao.ui.room.model.beans;

import java.util.List;

public class RoomTaskListBroadcasterBean {
    /**
     * Both lists stay null until they are set, and each can be missing on its own.
     */
    private List<TaskBean> day;
    private List<TaskBean> week;

    public List<TaskBean> getDay() {
        return day;
    }

    public void setDay(List<TaskBean> day) {
        this.day = day;
    }

    public List<TaskBean> getWeek() {
        return week;
    }

    public void setWeek(List<TaskBean> week) {
        this.week = week;
    }

    /**
     * A distinct nested class, even though it shares its name with the audience TaskBean; the two
     * types are not interchangeable.
     */
    public static class TaskBean {
        private long id;
        private String title;
        private String content;
        private int type;
        private long target;
        private long current;
        /**
         * The reward is a plain long; this bean gives it no unit.
         */
        private long reward;
        private int state;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public long getTarget() {
            return target;
        }

        public void setTarget(long target) {
            this.target = target;
        }

        public long getCurrent() {
            return current;
        }

        public void setCurrent(long current) {
            this.current = current;
        }

        public long getReward() {
            return reward;
        }

        public void setReward(long reward) {
            this.reward = reward;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }
    }
}
