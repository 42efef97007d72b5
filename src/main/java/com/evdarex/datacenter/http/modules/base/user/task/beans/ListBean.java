/*
 * Result of the task list call; its tasks array reuses ListV2Bean.TaskBean from another module.
 */
package com.evdarex.datacenter.http.modules.base.user.task.beans;

import com.evdarex.datacenter.http.modules.business.moliao.user.taskv2.beans.ListV2Bean;

public class ListBean
{
    private ListV2Bean.TaskBean[] tasks;

    public ListV2Bean.TaskBean[] getTasks()
    {
        return tasks;
    }
}
