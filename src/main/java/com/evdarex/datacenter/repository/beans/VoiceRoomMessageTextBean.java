/*
 * A chat text message holding the sender, the text and the sender's dresses, all final and set
 * once. DressUtil can reduce these dresses to the unexpired bubble and tail lights.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;
import java.util.List;

public class VoiceRoomMessageTextBean extends VoiceRoomMessageBaseBean {
    private final TUser from;
    private final String content;
    private final List<UserDressInfoBean> dresses;

    public VoiceRoomMessageTextBean(long id, long time, TUser from, String content, List<UserDressInfoBean> dresses) {
        super(id, time);
        this.from = from;
        this.content = content;
        this.dresses = dresses;
    }

    public TUser getFrom() {
        return from;
    }

    public String getContent() {
        return content;
    }

    public List<UserDressInfoBean> getDresses() {
        return dresses;
    }
}
