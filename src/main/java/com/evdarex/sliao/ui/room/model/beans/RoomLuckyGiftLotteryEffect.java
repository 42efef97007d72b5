/*
 * Carries the gift of a lucky-gift lottery effect through a plain getter and setter.
 */
package com.evdarex.sliao.ui.room.model.beans;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

public class RoomLuckyGiftLotteryEffect {
    private ConfigBean.GiftBean gift;

    public ConfigBean.GiftBean getGift() {
        return gift;
    }

    public void setGift(ConfigBean.GiftBean gift) {
        this.gift = gift;
    }
}
