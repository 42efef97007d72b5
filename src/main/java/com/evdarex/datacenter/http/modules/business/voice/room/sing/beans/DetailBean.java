package com.evdarex.datacenter.http.modules.business.voice.room.sing.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

/**
 * The sing-and-grab game of a room. state: 0 waiting, 1 start countdown (from startTime), 2 songs
 * playing; round is the current song; result the ranking of the last game that ended.
 */
public class DetailBean {
    private int state;
    private int seats;
    private List<PlayerBean> players;
    private long startTime;
    private long startDuration;
    private long boomPrice;
    private RoundBean round;
    private ResultBean result;

    public int getState() {
        return state;
    }

    public int getSeats() {
        return seats;
    }

    public List<PlayerBean> getPlayers() {
        return players;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getStartDuration() {
        return startDuration;
    }

    public long getBoomPrice() {
        return boomPrice;
    }

    public RoundBean getRound() {
        return round;
    }

    public ResultBean getResult() {
        return result;
    }

    /**
     * A player on a seat; state 0 not ready, 1 ready.
     */
    public static class PlayerBean {
        private TUser user;
        private int seatNo;
        private int state;
        private int score;
        private int likes;

        public TUser getUser() {
            return user;
        }

        public int getSeatNo() {
            return seatNo;
        }

        public int getState() {
            return state;
        }

        public int getScore() {
            return score;
        }

        public int getLikes() {
            return likes;
        }
    }

    /**
     * The song of round index of total. phase: 0 its opening lines play and players may grab (from
     * rushStart), 1 singer (a user id) sings the player lines (from singStart), 2 the round's result
     * (1 sung, 2 not finished in time, 3 nobody grabbed) shows (from resultStart). Each phase lasts its
     * duration.
     */
    public static class RoundBean {
        private int index;
        private int total;
        private String name;
        private String songSinger;
        private List<String> systemLyrics;
        private List<String> playerLyrics;
        private int phase;
        private long singer;
        private long rushStart;
        private long rushDuration;
        private long singStart;
        private long singDuration;
        private int result;
        private long resultStart;
        private long resultDuration;

        public int getIndex() {
            return index;
        }

        public int getTotal() {
            return total;
        }

        public String getName() {
            return name;
        }

        public String getSongSinger() {
            return songSinger;
        }

        public List<String> getSystemLyrics() {
            return systemLyrics;
        }

        public List<String> getPlayerLyrics() {
            return playerLyrics;
        }

        public int getPhase() {
            return phase;
        }

        public long getSinger() {
            return singer;
        }

        public long getRushStart() {
            return rushStart;
        }

        public long getRushDuration() {
            return rushDuration;
        }

        public long getSingStart() {
            return singStart;
        }

        public long getSingDuration() {
            return singDuration;
        }

        public int getResult() {
            return result;
        }

        public long getResultStart() {
            return resultStart;
        }

        public long getResultDuration() {
            return resultDuration;
        }
    }

    public static class ResultBean {
        private long id;
        private List<PlayerBean> players;

        public long getId() {
            return id;
        }

        public List<PlayerBean> getPlayers() {
            return players;
        }
    }
}
