/*
 * A gift message holding the sender, receiver, gift, count and a separate srcGift. Each setter
 * writes only its own field, so gift and srcGift must each be filled on their own.
 */
package com.evdarex.sliao.ui.room.model.beans;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

public class RoomMessageGiftBean extends RoomMessageBaseBean {
    private TUser sender;
    private TUser receiver;
    private ConfigBean.GiftBean gift;
    /**
     * The count defaults to 0 until it is set.
     */
    private int num;
    private ConfigBean.GiftBean srcGift;

    public TUser getSender() {
        return sender;
    }

    public void setSender(TUser sender) {
        this.sender = sender;
    }

    public TUser getReceiver() {
        return receiver;
    }

    public void setReceiver(TUser receiver) {
        this.receiver = receiver;
    }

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

    public ConfigBean.GiftBean getSrcGift() {
        return srcGift;
    }

    public void setSrcGift(ConfigBean.GiftBean srcGift) {
        this.srcGift = srcGift;
    }
}
