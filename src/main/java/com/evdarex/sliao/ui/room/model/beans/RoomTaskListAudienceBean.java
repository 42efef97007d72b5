/*
 * Holds the audience's task list. Each TaskBean carries an id, title, type, target, current
 * progress and state, all through plain accessors.
 */
package com.evdarex.sliao.ui.room.model.beans;

import java.util.List;

public class RoomTaskListAudienceBean {
    /**
     * Stays null until it is set, so readers must handle a missing list as well as an empty one.
     */
    private List<TaskBean> tasks;

    public List<TaskBean> getTasks() {
        return tasks;
    }

    public void setTasks(List<TaskBean> tasks) {
        this.tasks = tasks;
    }

    /**
     * current and target are stored as separate longs. The bean computes no progress or completion
     * itself, and type and state are raw ints whose meanings are set elsewhere.
     */
    public static class TaskBean {
        private long id;
        private String title;
        private int type;
        private long target;
        private long current;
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

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }
    }
}
