/*
 * Result type of the shop gift call, with the same two read-only double amounts as GiftBagBean.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.gift.beans;

public class GiftShopBean {
    private double lottery;
    private double lottery2;

    public double getLottery() {
        return lottery;
    }

    public double getLottery2() {
        return lottery2;
    }
}
