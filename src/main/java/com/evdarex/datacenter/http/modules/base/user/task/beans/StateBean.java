/*
 * Result of the task state call: a list of TaskStateBean entries, each with a taskId, a long
 * completeValue and an int rewardState.
 */
package com.evdarex.datacenter.http.modules.base.user.task.beans;

import java.util.List;

public class StateBean
{
    private List<TaskStateBean> states;

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<TaskStateBean> getStates()
    {
        return states;
    }

    public static class TaskStateBean
    {
        private long taskId;
        private long completeValue;
        private int rewardState;

        public long getTaskId()
        {
            return taskId;
        }

        public long getCompleteValue()
        {
            return completeValue;
        }

        public int getRewardState()
        {
            return rewardState;
        }
    }
}
