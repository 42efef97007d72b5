package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

/**
 * Online users of a game room: the players on seats and the audience.
 */
public class VoiceRoomGameOnlineBean {
    private List<TUser> players;
    private List<TUser> audiences;

    public List<TUser> getPlayers() {
        return players;
    }

    public List<TUser> getAudiences() {
        return audiences;
    }
}
