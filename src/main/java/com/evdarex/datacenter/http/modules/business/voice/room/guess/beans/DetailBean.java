/*
 * Read-only snapshot of a draw-and-guess game, parsed from every operate call. It holds the
 * top-level state, seat count, start time and like price, the players list, the current turn and
 * the last settlement. One PlayerBean type serves both the live players list and
 * ResultBean.players, so a seat and a ranking entry share the same fields. No value here is
 * computed; each getter returns the field as received.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.guess.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

/**
 * 你画我猜游戏详情。state：0 等待准备，1 开场倒计时（到 startTime），2 游戏中（当前一轮为 turn）；
 * result 为上一局的结算。
 */
public class DetailBean {
    private int state;
    private int seats;
    private long startTime;
    private double likePrice;
    private List<PlayerBean> players;
    private TurnBean turn;
    private ResultBean result;

    public int getState() {
        return state;
    }

    public int getSeats() {
        return seats;
    }

    public long getStartTime() {
        return startTime;
    }

    public double getLikePrice() {
        return likePrice;
    }

    public List<PlayerBean> getPlayers() {
        return players;
    }

    public TurnBean getTurn() {
        return turn;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class PlayerBean {
        private TUser user;
        private int seatNo;
        private boolean isReady;
        private int score;

        public TUser getUser() {
            return user;
        }

        public int getSeatNo() {
            return seatNo;
        }

        /**
         * The getter keeps the full field name, getIsReady, rather than the usual boolean isReady
         * form.
         */
        public boolean getIsReady() {
            return isReady;
        }

        public int getScore() {
            return score;
        }
    }

    /**
     * 一轮：作画者 userId，题目 topic（只发给作画者），提示 tip；result 为空时在作画中，0 猜中、1 超时，
     * 结果展示到 endTime + showDuration；nextUserId 为下一位作画者。
     */
    public static class TurnBean {
        private long userId;
        /**
         * Boxed so it can be null, unlike the primitive userId, which reads 0 when absent.
         */
        private Long nextUserId;
        private String topic;
        private String tip;
        private String answer;
        private long startTime;
        private long duration;
        private int turnsLeft;
        /**
         * Boxed Integer so that null (still drawing) stays distinct from 0 (guessed). A primitive
         * int would default to 0 and make those two cases look the same.
         */
        private Integer result;
        private long endTime;
        /**
         * With endTime 1000 and showDuration 3000, the result stays on screen until 4000, in
         * whatever unit the server uses for both.
         */
        private long showDuration;

        public long getUserId() {
            return userId;
        }

        public Long getNextUserId() {
            return nextUserId;
        }

        public String getTopic() {
            return topic;
        }

        public String getTip() {
            return tip;
        }

        public String getAnswer() {
            return answer;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getDuration() {
            return duration;
        }

        public int getTurnsLeft() {
            return turnsLeft;
        }

        public Integer getResult() {
            return result;
        }

        public long getEndTime() {
            return endTime;
        }

        public long getShowDuration() {
            return showDuration;
        }
    }

    /**
     * 结算：结束时间与按得分排列的玩家。
     */
    public static class ResultBean {
        private long time;
        private List<PlayerBean> players;

        public long getTime() {
            return time;
        }

        public List<PlayerBean> getPlayers() {
            return players;
        }
    }
}
