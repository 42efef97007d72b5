package com.evdarex.sliao.ui.room.model.beans;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * A public-screen text flying over the room as a barrage; publicScreen is the sender's bubble image.
 */
public class RoomBarrageTextBean {
    private TUser from;
    private String content;
    private String publicScreen;

    public TUser getFrom() {
        return from;
    }

    public void setFrom(TUser from) {
        this.from = from;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPublicScreen() {
        return publicScreen;
    }

    public void setPublicScreen(String publicScreen) {
        this.publicScreen = publicScreen;
    }
}
