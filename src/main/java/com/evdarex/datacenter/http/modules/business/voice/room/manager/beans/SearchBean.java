package com.evdarex.datacenter.http.modules.business.voice.room.manager.beans;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * A user found in the room: code 0 when found; role 0 owner, 1 manager, 2 user.
 */
public class SearchBean {
    private int code;
    private TUser user;
    private int role;

    public int getCode() {
        return code;
    }

    public TUser getUser() {
        return user;
    }

    public int getRole() {
        return role;
    }
}
