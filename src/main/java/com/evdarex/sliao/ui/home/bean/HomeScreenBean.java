/*
 * Holds the home list filter and carries it between Android components as a Parcelable. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, and the platform
 * rebuilds instances through CREATOR. Gender is a primitive int, so it always has a value, while
 * the boxed and String fields can stay null.
 */
package com.evdarex.sliao.ui.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user filter of the home lists: gender (0 女, 1 男), certification, real person, age range and
 * region; a null field is not filtered on.
 */
public class HomeScreenBean implements Parcelable {
    /**
     * A primitive, so a bean made with the no-argument constructor already holds gender 0 instead
     * of an unset value.
     */
    private int userGender;
    private Boolean userAuthentication;
    private Boolean realPerson;
    private String province;
    private String userCity;
    private Integer userAgeStart;
    private Integer userAgeEnd;

    public HomeScreenBean() {
    }

    /**
     * Reads in the same order writeToParcel writes; reordering either side, or adding a field to
     * only one of them, shifts every later value.
     */
    protected HomeScreenBean(Parcel in) {
        userGender = in.readInt();
        // readValue and writeValue keep a null Boolean or Integer as null, which readInt could
        // not; the class loader lets the Parcel resolve the boxed type.
        userAuthentication = (Boolean) in.readValue(Boolean.class.getClassLoader());
        realPerson = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // readString gives back null when a null String was written, so an unset region survives
        // the trip.
        province = in.readString();
        userCity = in.readString();
        userAgeStart = (Integer) in.readValue(Integer.class.getClassLoader());
        userAgeEnd = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userGender);
        dest.writeValue(userAuthentication);
        dest.writeValue(realPerson);
        dest.writeString(province);
        dest.writeString(userCity);
        dest.writeValue(userAgeStart);
        dest.writeValue(userAgeEnd);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Used by the platform to rebuild beans and arrays of them from a Parcel.
     */
    public static final Creator<HomeScreenBean> CREATOR = new Creator<HomeScreenBean>() {
        @Override
        public HomeScreenBean createFromParcel(Parcel in) {
            return new HomeScreenBean(in);
        }

        @Override
        public HomeScreenBean[] newArray(int size) {
            return new HomeScreenBean[size];
        }
    };

    public int getUserGender() {
        return userGender;
    }

    public void setUserGender(int userGender) {
        this.userGender = userGender;
    }

    public Boolean getUserAuthentication() {
        return userAuthentication;
    }

    public void setUserAuthentication(Boolean userAuthentication) {
        this.userAuthentication = userAuthentication;
    }

    public Boolean getRealPerson() {
        return realPerson;
    }

    public void setRealPerson(Boolean realPerson) {
        this.realPerson = realPerson;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getUserCity() {
        return userCity;
    }

    public void setUserCity(String userCity) {
        this.userCity = userCity;
    }

    public Integer getUserAgeStart() {
        return userAgeStart;
    }

    public void setUserAgeStart(Integer userAgeStart) {
        this.userAgeStart = userAgeStart;
    }

    public Integer getUserAgeEnd() {
        return userAgeEnd;
    }

    public void setUserAgeEnd(Integer userAgeEnd) {
        this.userAgeEnd = userAgeEnd;
    }
}
