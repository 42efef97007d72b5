/*
 * Mutable gift-shop entry that pairs a gift with its selling price and an optional original price.
 * It is carried between Android components as a Parcelable, through writeToParcel and the CREATOR
 * constructor.
 */
package com.evdarex.datacenter.repository.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

public final class GiftShopItemBean implements Parcelable {

    private ConfigBean.GiftBean gift;
    private double price;//售价
    /**
     * Boxed so it can be null when no original price is set, whereas price is primitive and
     * defaults to 0.0.
     */
    private Double originalPrice;//原价

    public GiftShopItemBean(){}

    public void setGift(ConfigBean.GiftBean gift) {
        this.gift = gift;
    }

    public ConfigBean.GiftBean getGift() {
        return gift;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getPrice() {
        return price;
    }

    public Double getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(Double originalPrice) {
        this.originalPrice = originalPrice;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: gift, then price, then
     * originalPrice. Changing one order without the other misreads the parcel.
     */
    private GiftShopItemBean(Parcel in) {
        gift = in.readParcelable(ConfigBean.GiftBean.class.getClassLoader());
        price = in.readDouble();
        // readValue returns the boxed value that writeValue stored, or null if null was written,
        // so a missing original price survives the round trip.
        originalPrice = (Double) in.readValue(Double.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(gift, flags);
        dest.writeDouble(price);
        // writeValue records a type tag along with the value, which is what lets null be written
        // here, unlike writeDouble for price.
        dest.writeValue(originalPrice);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GiftShopItemBean> CREATOR = new Creator<GiftShopItemBean>() {
        @Override
        public GiftShopItemBean createFromParcel(Parcel in) {
            return new GiftShopItemBean(in);
        }

        @Override
        public GiftShopItemBean[] newArray(int size) {
            return new GiftShopItemBean[size];
        }
    };
}
