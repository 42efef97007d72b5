/*
 * An ApiException that HttpConverter.check throws for code 12, carrying the response data parsed
 * as Data. Data is Parcelable, so the ban details can be passed between Android components.
 */
package com.evdarex.datacenter.http.exceptions;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The login was refused because the account is banned; getData() says until when and why.
 */
public class LoginForbiddenException extends ApiException {
    /**
     * May be null when the failed response had no data.
     */
    private final Data mData;

    public LoginForbiddenException(int code, String message, Data data) {
        super(code, message);
        mData = data;
    }

    public Data getData() {
        return mData;
    }

    public static class Data implements Parcelable {
        private long endTime;
        private String reason;
        /**
         * A boxed Long, so an absent user stays null. writeValue and readValue keep that null
         * across a parcel, which writeLong could not do.
         */
        private Long user;

        public long getEndTime() {
            return endTime;
        }

        public String getReason() {
            return reason;
        }

        public Long getUser() {
            return user;
        }

        /**
         * Fields are read in the order writeToParcel writes them. Changing one order without the
         * other would scramble the values.
         */
        protected Data(Parcel in) {
            endTime = in.readLong();
            reason = in.readString();
            user = (Long) in.readValue(Long.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(endTime);
            dest.writeString(reason);
            dest.writeValue(user);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * CREATOR is the static field Android looks up to rebuild a Data from a parcel.
         */
        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
    }
}
