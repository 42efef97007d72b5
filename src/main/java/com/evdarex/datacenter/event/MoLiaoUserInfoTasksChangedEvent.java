/*
 * Event that carries a list of MoLiaoUserInfoTaskInfoBean objects, passed directly to the
 * BaseDataEvent superclass constructor.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.manager.task.MoLiaoUserInfoTaskInfoBean;

import java.util.List;

public class MoLiaoUserInfoTasksChangedEvent
        extends BaseDataEvent<List<MoLiaoUserInfoTaskInfoBean>> {

    public MoLiaoUserInfoTasksChangedEvent(
            List<MoLiaoUserInfoTaskInfoBean> data) {
        super(data);
    }
}
