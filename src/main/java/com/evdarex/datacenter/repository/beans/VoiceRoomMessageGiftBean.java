/*
 * A room message for a gift from one user to another. It holds both users, the gift config, the
 * count and a second gift config in srcGift, all final and set in the constructor.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

public class VoiceRoomMessageGiftBean extends VoiceRoomMessageBaseBean {
    private final TUser sender;
    private final TUser receiver;
    private final ConfigBean.GiftBean gift;
    private final int num;
    /**
     * Stored apart from gift. Nothing here relates the two or checks that either is non-null.
     */
    private final ConfigBean.GiftBean srcGift;

    public VoiceRoomMessageGiftBean(long id, long time, TUser sender, TUser receiver, ConfigBean.GiftBean gift, int num, ConfigBean.GiftBean srcGift) {
        super(id, time);
        this.sender = sender;
        this.receiver = receiver;
        this.gift = gift;
        this.num = num;
        this.srcGift = srcGift;
    }

    public TUser getSender() {
        return sender;
    }

    public TUser getReceiver() {
        return receiver;
    }

    public ConfigBean.GiftBean getGift() {
        return gift;
    }

    public int getNum() {
        return num;
    }

    public ConfigBean.GiftBean getSrcGift() {
        return srcGift;
    }
}
