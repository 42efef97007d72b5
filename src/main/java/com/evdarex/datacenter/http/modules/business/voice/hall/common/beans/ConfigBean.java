/*
 * Holds gift and dress configuration, with lookups by id. GiftBean is a Parcelable that writes
 * itself as one Gson JSON string and reads that string back. Both lookups scan their array from
 * the start and return the first match, or null.
 */
package com.evdarex.datacenter.http.modules.business.voice.hall.common.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

public class ConfigBean
{
    private GiftBean[] gifts;
    private DressBean[] dresses;
    private long luckyGiftMinLottery;
    private Integer dressShopId;

    public GiftBean[] getGifts()
    {
        return gifts;
    }

    public long getLuckyGiftMinLottery()
    {
        return luckyGiftMinLottery;
    }

    public Integer getDressShopId()
    {
        return dressShopId;
    }

    /**
     * Returns null when gifts is null or nothing matches. Entries with a null giftId are skipped,
     * and that check must come first because == id unboxes the Long, which throws on null.
     * Example: with ids [null, 5, 5] and id 5, the first entry is skipped and the second is
     * returned.
     */
    public GiftBean getGiftById(long id)
    {
        if (gifts != null)
            for (GiftBean gift : gifts)
                if (gift.getGiftId() != null && gift.getGiftId() == id)
                    return gift;
        return null;
    }

    /**
     * itemId is a primitive long, so entries need no null check; a null dresses array gives null.
     */
    public DressBean getDressById(long id)
    {
        if (dresses != null)
            for (DressBean dress : dresses)
                if (dress.getItemId() == id)
                    return dress;
        return null;
    }

    public static class GiftBean implements Parcelable
    {
        public static final Creator<GiftBean> CREATOR = new Creator<GiftBean>()
        {
            @Override
            public GiftBean createFromParcel(Parcel in)
            {
                // Reads back the single string written by writeToParcel, so the two must keep the
                // same one-string JSON format.
                return new Gson().fromJson(in.readString(), GiftBean.class);
            }

            @Override
            public GiftBean[] newArray(int size)
            {
                return new GiftBean[size];
            }
        };

        private Long giftId;
        private String name;
        private String icon;
        private String effect;
        private int type;
        private int pondLevel;

        public Long getGiftId()
        {
            return giftId;
        }

        public String getName()
        {
            return name;
        }

        public String getIcon()
        {
            return icon;
        }

        public String getEffect()
        {
            return effect;
        }

        public int getType()
        {
            return type;
        }

        public int getPondLevel()
        {
            return pondLevel;
        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            // Writes all state as one Gson JSON string, so a field added to GiftBean is carried
            // across without changing this method.
            dest.writeString(new Gson().toJson(this));
        }
    }

    public static class DressBean
    {
        private long itemId;
        private String icon;
        private String resource;
        private String effect;

        public long getItemId()
        {
            return itemId;
        }

        public String getIcon()
        {
            return icon;
        }

        public String getResource()
        {
            return resource;
        }

        public String getEffect()
        {
            return effect;
        }
    }
}
