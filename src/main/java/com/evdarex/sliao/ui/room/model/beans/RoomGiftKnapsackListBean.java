package com.evdarex.sliao.ui.room.model.beans;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import java.util.List;

/**
 * A gift that was just sent from the gift dialog: the gift, how many, and to whom.
 */
public class RoomGiftKnapsackListBean {
    private ConfigBean.GiftBean gift;
    private int num;
    private List<Long> targets;

    public ConfigBean.GiftBean getGift() {
        return gift;
    }

    public void setGift(ConfigBean.GiftBean gift) {
        this.gift = gift;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public List<Long> getTargets() {
        return targets;
    }

    public void setTargets(List<Long> targets) {
        this.targets = targets;
    }
}
