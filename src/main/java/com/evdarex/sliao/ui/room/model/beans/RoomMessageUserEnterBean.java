/*
 * A message naming a single user, on top of the inherited id and time.
 */
package com.evdarex.sliao.ui.room.model.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class RoomMessageUserEnterBean extends RoomMessageBaseBean {
    private TUser user;

    public TUser getUser() {
        return user;
    }

    public void setUser(TUser user) {
        this.user = user;
    }
}
