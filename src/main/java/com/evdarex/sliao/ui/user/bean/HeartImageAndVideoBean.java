/*
 * Carries one preview item for the preview library: its address, whether it is local, its kind and
 * its source bounds. Setters fill it before use. It travels as a Parcelable through writeToParcel,
 * the Parcel constructor and CREATOR, which must read the fields in exactly the order they are
 * written.
 */
package com.evdarex.sliao.ui.user.bean;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.previewlibrary.enitity.IThumbViewInfo;

/**
 * One previewed picture or video (type 1 picture, 2 video), local or remote, with the bounds of the
 * cell it was opened from.
 */
public class HeartImageAndVideoBean implements IThumbViewInfo {
    private String iUrl;
    private boolean localUrl;
    private int type;
    private Rect itemBonds;

    public HeartImageAndVideoBean() {
    }

    /**
     * Reads in the write order: string, byte, int, Rect; swapping any two misreads every field
     * after them.
     */
    protected HeartImageAndVideoBean(Parcel in) {
        iUrl = in.readString();
        // The flag travels as one byte, 1 for true and 0 for false.
        localUrl = in.readByte() != 0;
        type = in.readInt();
        itemBonds = in.readParcelable(Rect.class.getClassLoader());
    }

    public void setiUrl(String iUrl) {
        this.iUrl = iUrl;
    }

    public void setLocalUrl(boolean localUrl) {
        this.localUrl = localUrl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setItemBonds(Rect itemBonds) {
        this.itemBonds = itemBonds;
    }

    @Override
    public String getUrl() {
        return iUrl;
    }

    @Override
    public String getVideoUrl() {
        // Only a video (type 2) reports a video address; a picture or any other type gives null.
        return type == 2 ? iUrl : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(iUrl);
        dest.writeByte((byte) (localUrl ? 1 : 0));
        dest.writeInt(type);
        dest.writeParcelable(itemBonds, flags);
    }

    public static final Creator<HeartImageAndVideoBean> CREATOR = new Creator<HeartImageAndVideoBean>() {
        @Override
        public HeartImageAndVideoBean createFromParcel(Parcel in) {
            return new HeartImageAndVideoBean(in);
        }

        @Override
        public HeartImageAndVideoBean[] newArray(int size) {
            return new HeartImageAndVideoBean[size];
        }
    };
}
