/*
 * Parcelable holder for a shared party: the starting user's id, the party's id, name and cover.
 * The fields are written and read in one fixed order, and the only constructor reads from a
 * Parcel.
 */
package com.evdarex.sliao.ui.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The party a user shares with friends, with the user who started it.
 */
public class SharePartyBean implements Parcelable {
    private Long userId;
    private long partyId;
    private String partyName;
    private String partyCover;

    protected SharePartyBean(Parcel in) {
        // readValue pairs with writeValue, so a null userId comes back as null.
        userId = (Long) in.readValue(Long.class.getClassLoader());
        partyId = in.readLong();
        partyName = in.readString();
        partyCover = in.readString();
    }

    public static final Creator<SharePartyBean> CREATOR = new Creator<SharePartyBean>() {
        @Override
        public SharePartyBean createFromParcel(Parcel in) {
            return new SharePartyBean(in);
        }

        @Override
        public SharePartyBean[] newArray(int size) {
            return new SharePartyBean[size];
        }
    };

    public Long getUserId() {
        return userId;
    }

    public long getPartyId() {
        return partyId;
    }

    public String getPartyName() {
        return partyName;
    }

    public String getPartyCover() {
        return partyCover;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor: userId, partyId,
        // name, cover.
        dest.writeValue(userId);
        dest.writeLong(partyId);
        dest.writeString(partyName);
        dest.writeString(partyCover);
    }
}
