/*
 * Mutable Parcelable holder for a shared room: id, name and cover. It is filled through setters
 * after the no-argument constructor, or rebuilt from a Parcel that stores the three fields in a
 * fixed order.
 */
package com.evdarex.sliao.ui.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The room a user shares with friends.
 */
public class ShareRoomBean implements Parcelable {
    private long roomId;
    private String roomName;
    private String cover;

    public ShareRoomBean() {
    }

    /**
     * The read order must match writeToParcel: id, name, cover. writeString and readString carry
     * nulls through.
     */
    protected ShareRoomBean(Parcel in) {
        roomId = in.readLong();
        roomName = in.readString();
        cover = in.readString();
    }

    public static final Creator<ShareRoomBean> CREATOR = new Creator<ShareRoomBean>() {
        @Override
        public ShareRoomBean createFromParcel(Parcel in) {
            return new ShareRoomBean(in);
        }

        @Override
        public ShareRoomBean[] newArray(int size) {
            return new ShareRoomBean[size];
        }
    };

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in the same order as the reads in the Parcel constructor.
        dest.writeLong(roomId);
        dest.writeString(roomName);
        dest.writeString(cover);
    }
}
