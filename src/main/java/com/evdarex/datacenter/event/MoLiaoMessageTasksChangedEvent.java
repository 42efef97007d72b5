/*
 * Event that carries a list of MoLiaoMessageTaskInfo objects, passed directly to the BaseDataEvent
 * superclass constructor.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.manager.task.MoLiaoMessageTaskInfo;

import java.util.List;

public class MoLiaoMessageTasksChangedEvent
        extends BaseDataEvent<List<MoLiaoMessageTaskInfo>> {

    public MoLiaoMessageTasksChangedEvent(List<MoLiaoMessageTaskInfo> data) {
        super(data);
    }
}
