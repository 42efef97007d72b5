/*
 * Describes one recharge shop item and lets it pass between Android components as a Parcelable.
 * fromGoods copies a goods info bean into a new item, and writeToParcel flattens the fields in a
 * fixed order. The private parcel constructor reads them back in that same order through CREATOR.
 * A new field must be written and read at the same position, or later fields will be read from the
 * wrong bytes.
 */
package com.evdarex.datacenter.repository.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GoodsInfoBean;

public final class RechargeShopItemBean implements Parcelable {
    private long id;
    private String name;
    private double price;
    /**
     * This is boxed so the original price can be absent. A null value survives parcelling because
     * it is written with writeValue.
     */
    private Double originPrice;
    private String label;
    private String desc;
    private boolean isDefault;

    public RechargeShopItemBean() {
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getPrice() {
        return price;
    }

    public void setOriginPrice(Double originPrice) {
        this.originPrice = originPrice;
    }

    public Double getOriginPrice() {
        return originPrice;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    /**
     * Builds a fresh item by copying seven values, taking originPrice from getOriginalPrice. The
     * returned item holds no reference to the source, so later changes to the source don't reach
     * it.
     */
    public static RechargeShopItemBean fromGoods(GoodsInfoBean request) {
        RechargeShopItemBean bean = new RechargeShopItemBean();
        bean.setId(request.getId());
        bean.setName(request.getName());
        bean.setPrice(request.getPrice());
        bean.setOriginPrice(request.getOriginalPrice());
        bean.setLabel(request.getLabel());
        bean.setDesc(request.getDesc());
        bean.setDefault(request.isDefault());
        return bean;
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeDouble(this.price);
        dest.writeValue(this.originPrice);
        dest.writeString(this.label);
        dest.writeString(this.desc);
        // Encodes the flag as one byte: true becomes 1 and false becomes 0.
        dest.writeByte(this.isDefault ? (byte) 1 : (byte) 0);
    }

    private RechargeShopItemBean(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.price = in.readDouble();
        // readValue returns Object, so the cast restores the Double; a null written earlier comes
        // back as null.
        this.originPrice = (Double) in.readValue(Double.class.getClassLoader());
        this.label = in.readString();
        this.desc = in.readString();
        // Any byte other than 1 reads as false, matching the 1/0 encoding in writeToParcel.
        this.isDefault = in.readByte() == 1;
    }

    /**
     * Android looks up this static field by name to rebuild items from a parcel, and newArray lets
     * it allocate typed arrays.
     */
    public static final Creator<RechargeShopItemBean> CREATOR = new Creator<RechargeShopItemBean>() {
        @Override
        public RechargeShopItemBean createFromParcel(Parcel source) {
            return new RechargeShopItemBean(source);
        }

        @Override
        public RechargeShopItemBean[] newArray(int size) {
            return new RechargeShopItemBean[size];
        }
    };
}
