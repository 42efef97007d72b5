/*
 * Seat number and user of a room seat. It is Parcelable so that lists of seats can be put in a
 * Bundle and rebuilt on the other side.
 */
package com.evdarex.sliao.ui.widget.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * A seated user a room gift can be sent to.
 */
public class SendGiftSeatBean implements Parcelable {
    private int seatNo;
    private TUser user;

    public SendGiftSeatBean() {
    }

    /**
     * Reads in the same order writeToParcel writes, seat number then user. Changing one order
     * without the other corrupts every field read after it.
     */
    protected SendGiftSeatBean(Parcel in) {
        seatNo = in.readInt();
        // TUser's class loader is needed to rebuild the nested parcelable; a null user written by
        // writeParcelable reads back as null.
        user = in.readParcelable(TUser.class.getClassLoader());
    }

    public static final Creator<SendGiftSeatBean> CREATOR = new Creator<SendGiftSeatBean>() {
        @Override
        public SendGiftSeatBean createFromParcel(Parcel in) {
            return new SendGiftSeatBean(in);
        }

        @Override
        public SendGiftSeatBean[] newArray(int size) {
            return new SendGiftSeatBean[size];
        }
    };

    public int getSeatNo() {
        return seatNo;
    }

    public void setSeatNo(int seatNo) {
        this.seatNo = seatNo;
    }

    public TUser getUser() {
        return user;
    }

    public void setUser(TUser user) {
        this.user = user;
    }

    /**
     * No file descriptors are held, so there are no special contents to report.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(seatNo);
        dest.writeParcelable(user, flags);
    }
}
