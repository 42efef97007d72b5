/*
 * Event that passes a list of TUser entities to the BaseDataEvent constructor.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.db.entity.TUser;
import java.util.List;

public class UserInfoChangedEvent extends BaseDataEvent<List<TUser>> {
    public UserInfoChangedEvent(List<TUser> data) {
        super(data);
    }
}
