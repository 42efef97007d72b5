/*
 * Event that carries a list of TUser records, passed directly to BaseDataEvent.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

public class UserInfoMemoryCacheChangedEvent
        extends BaseDataEvent<List<TUser>> {

    public UserInfoMemoryCacheChangedEvent(List<TUser> data) {
        super(data);
    }
}
