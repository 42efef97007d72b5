package com.evdarex.sliao.ui.room.model.beans;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * One row of the room rank list: rank, user, value, and whether it is the wealth (contribution)
 * or the charm list.
 */
public class RoomRankListBean {
    private int rank;
    private TUser userInfo;
    private long num;
    private boolean wealth;

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public TUser getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(TUser userInfo) {
        this.userInfo = userInfo;
    }

    public long getNum() {
        return num;
    }

    public void setNum(long num) {
        this.num = num;
    }

    public boolean isWealth() {
        return wealth;
    }

    public void setWealth(boolean wealth) {
        this.wealth = wealth;
    }
}
