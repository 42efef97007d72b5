/*
 * An immutable sing-game ranking. It implements Serializable so it can travel in a Bundle or
 * Intent. The constructor does not sort, so "best score first" holds only if the caller passes the
 * players in that order.
 */
package com.evdarex.sliao.ui.room.model.beans;

import java.io.Serializable;
import java.util.List;

/**
 * The ranking of a finished sing game, best score first.
 */
public class RoomSingResultBean implements Serializable {
    private final long id;
    /**
     * The reference is final, but the list is the caller's own object; changes to its contents
     * still show through.
     */
    private final List<PlayerBean> players;

    public RoomSingResultBean(long id, List<PlayerBean> players) {
        this.id = id;
        this.players = players;
    }

    public long getId() {
        return id;
    }

    public List<PlayerBean> getPlayers() {
        return players;
    }

    /**
     * A fully immutable player row: user id, nickname and integer score.
     */
    public static class PlayerBean implements Serializable {
        private final long userId;
        private final String nickName;
        private final int score;

        public PlayerBean(long userId, String nickName, int score) {
            this.userId = userId;
            this.nickName = nickName;
            this.score = score;
        }

        public long getUserId() {
            return userId;
        }

        public String getNickName() {
            return nickName;
        }

        public int getScore() {
            return score;
        }
    }
}
