/*
 * A plain holder for one rank board row, with getters and setters and no logic.
 */
package com.evdarex.sliao.ui.home.rankList.bean;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * One entry of a home rank board: a user (or a pair for the intimacy board) with its value.
 */
public class HomeRankListBean {
    private int rank;
    /**
     * The ranked user; otherUser is only the second member of a pair and can be left null for
     * single-user boards.
     */
    private TUser user;
    private TUser otherUser;
    private String showId;
    private String url;
    private long duration;
    private long num;
    /**
     * duration, num and intimacy are independent value fields; any a row does not set stays at 0.
     */
    private double intimacy;
    private String cover;

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public TUser getUser() {
        return user;
    }

    public void setUser(TUser user) {
        this.user = user;
    }

    public TUser getOtherUser() {
        return otherUser;
    }

    public void setOtherUser(TUser otherUser) {
        this.otherUser = otherUser;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getNum() {
        return num;
    }

    public void setNum(long num) {
        this.num = num;
    }

    public double getIntimacy() {
        return intimacy;
    }

    public void setIntimacy(double intimacy) {
        this.intimacy = intimacy;
    }

    /**
     * No setter exists in this class for cover.
     */
    public String getCover() {
        return cover;
    }
}
