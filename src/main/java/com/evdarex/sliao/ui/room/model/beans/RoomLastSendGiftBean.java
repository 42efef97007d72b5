/*
 * Mutable record of one gift send: where the gift came from (shop or bag), which gift, how many,
 * the target user ids or the all-mic flag, a time and a price. The setters and getters only store
 * and return values and do no checks.
 */
package com.evdarex.sliao.ui.room.model.beans;

import androidx.annotation.IntDef;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class RoomLastSendGiftBean {
    /**
     * Source-only int annotation that lets lint check values passed where it is applied. The type
     * field and setType are not annotated with it, so any int is accepted there.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TYPE_SHOP, TYPE_BAG})
    public @interface Type {

    }

    public final static int TYPE_SHOP = 0;
    public final static int TYPE_BAG = 1;

    private int type;
    private ConfigBean.GiftBean gift;
    private int num;
    /**
     * Stored by reference, exactly as passed to setUserIds.
     */
    private List<Long> userIds;
    private boolean allMic;
    private long time;
    private double price;

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setGift(ConfigBean.GiftBean gift) {
        this.gift = gift;
    }

    public ConfigBean.GiftBean getGift() {
        return gift;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    public void setUserIds(List<Long> userIds) {
        this.userIds = userIds;
    }

    public List<Long> getUserIds() {
        return userIds;
    }

    public void setAllMic(boolean allMic) {
        this.allMic = allMic;
    }

    public boolean getAllMic() {
        return allMic;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getPrice() {
        return price;
    }
}
