/*
 * A room message for the current user entering. It carries the room host, the user and their
 * dresses, all fixed at construction. The dress list is kept as given, so a caller's later changes
 * to it show through.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;
import java.util.List;

public class VoiceRoomMessageSelfEnterBean extends VoiceRoomMessageBaseBean {
    private final TUser host;
    private final TUser self;
    private final List<UserDressInfoBean> dresses;

    public VoiceRoomMessageSelfEnterBean(long id, long time, TUser host, TUser self, List<UserDressInfoBean> dresses) {
        super(id, time);
        this.host = host;
        this.self = self;
        this.dresses = dresses;
    }

    public TUser getHost() {
        return host;
    }

    public TUser getSelf() {
        return self;
    }

    public List<UserDressInfoBean> getDresses() {
        return dresses;
    }
}
