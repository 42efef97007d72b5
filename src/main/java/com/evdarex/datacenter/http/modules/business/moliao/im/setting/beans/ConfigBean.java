/*
 * Carries price tiers and can be passed as a Parcelable by turning the whole object into one JSON
 * string with Gson and back. writeToParcel and createFromParcel must stay matched: one string is
 * written and one string is read.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.List;

public class ConfigBean implements Parcelable
{
    public static final Creator<ConfigBean> CREATOR = new Creator<ConfigBean>()
    {
        @Override
        public ConfigBean createFromParcel(Parcel in)
        {
            // Reads exactly the single string that writeToParcel wrote. A fresh Gson is built on
            // each call.
            return new Gson().fromJson(in.readString(), ConfigBean.class);
        }

        @Override
        public ConfigBean[] newArray(int size)
        {
            return new ConfigBean[size];
        }
    };

    private List<PriceBean> prices;

    public List<PriceBean> getPrices()
    {
        return prices;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Gson serializes all instance fields, including the nested PriceBean lists, so a new
        // field is carried along without changing parcel code.
        dest.writeString(new Gson().toJson(this));
    }

    /**
     * One tier: an int level with lists of long price choices for general, voice and video.
     */
    public static class PriceBean
    {
        private int level;
        private List<Long> general;
        private List<Long> voice;
        private List<Long> video;

        public int getLevel()
        {
            return level;
        }

        public List<Long> getGeneral()
        {
            return general;
        }

        public List<Long> getVoice()
        {
            return voice;
        }

        public List<Long> getVideo()
        {
            return video;
        }
    }
}
