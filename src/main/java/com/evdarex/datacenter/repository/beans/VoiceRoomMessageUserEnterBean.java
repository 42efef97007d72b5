/*
 * A room message announcing that a user entered. Besides the base id and time, it holds only that
 * user.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class VoiceRoomMessageUserEnterBean extends VoiceRoomMessageBaseBean {
    private final TUser user;

    public VoiceRoomMessageUserEnterBean(long id, long time, TUser user) {
        super(id, time);
        this.user = user;
    }

    public TUser getUser() {
        return user;
    }
}
