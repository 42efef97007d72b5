/*
 * Result of taskLog: a list of LogBean entries, each carrying only a taskId.
 */
package com.evdarex.datacenter.http.modules.base.user.task.beans;

import java.util.List;

public class TaskLogBean
{
    private List<LogBean> logs;

    public List<LogBean> getLogs()
    {
        return logs;
    }

    public static class LogBean
    {
        private long taskId;

        public long getTaskId()
        {
            return taskId;
        }
    }
}
