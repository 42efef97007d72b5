package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.DetailBean;

import java.util.List;

/**
 * The draw-and-guess game of one room, as the server last sent it.
 */
public class VoiceRoomGameGuessDetailBean {
    private final long roomId;
    private final DetailBean detail;

    public VoiceRoomGameGuessDetailBean(long roomId, DetailBean detail) {
        this.roomId = roomId;
        this.detail = detail;
    }

    public long getRoomId() {
        return roomId;
    }

    /**
     * 0 waiting for players to get ready, 1 counting down to the start, 2 playing.
     */
    public int getState() {
        return detail.getState();
    }

    public int getSeats() {
        return detail.getSeats();
    }

    public long getStartTime() {
        return detail.getStartTime();
    }

    public double getLikePrice() {
        return detail.getLikePrice();
    }

    public List<DetailBean.PlayerBean> getPlayers() {
        return detail.getPlayers();
    }

    public DetailBean.TurnBean getTurn() {
        return detail.getTurn();
    }

    public DetailBean.ResultBean getResult() {
        return detail.getResult();
    }
}
