package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.DetailBean;

import java.util.List;

/**
 * The sing game of the current room as the server last told it.
 */
public class VoiceRoomGameSingDetailBean {
    private final DetailBean detail;

    public VoiceRoomGameSingDetailBean(DetailBean detail) {
        this.detail = detail;
    }

    public DetailBean getDetail() {
        return detail;
    }

    /**
     * 0 waiting, 1 starting, 2 playing.
     */
    public int getState() {
        return detail.getState();
    }

    public List<DetailBean.PlayerBean> getPlayers() {
        return detail.getPlayers();
    }

    public int getSeats() {
        return detail.getSeats();
    }
}
