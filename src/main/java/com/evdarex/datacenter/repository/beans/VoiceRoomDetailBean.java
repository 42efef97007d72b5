package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.DetailBean;

/**
 * The room the user is in: the server detail with the owner resolved to a user.
 */
public class VoiceRoomDetailBean {
    private int mode;
    private DetailBean.GameBean game;
    private DetailBean.RoomBean room;
    private TUser owner;
    private DetailBean.MyBean my;
    private Long guildId;

    public VoiceRoomDetailBean(DetailBean detail, TUser owner) {
        this.mode = detail.getMode();
        this.game = detail.getGame();
        this.room = detail.getRoom();
        this.owner = owner;
        this.my = detail.getMy();
        this.guildId = detail.getGuildId();
    }

    public int getMode() {
        return mode;
    }

    public DetailBean.GameBean getGame() {
        return game;
    }

    public DetailBean.RoomBean getRoom() {
        return room;
    }

    public TUser getOwner() {
        return owner;
    }

    public DetailBean.MyBean getMy() {
        return my;
    }

    public Long getGuildId() {
        return guildId;
    }
}
