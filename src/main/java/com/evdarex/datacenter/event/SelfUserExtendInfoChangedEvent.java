/*
 * Immutable event that holds a non-null TUserExtendInfo, set once in the constructor and read
 * through getData, without extending BaseDataEvent.
 */
package com.evdarex.datacenter.event;

import androidx.annotation.NonNull;

import com.evdarex.datacenter.db.entity.TUserExtendInfo;

public class SelfUserExtendInfoChangedEvent {
    @NonNull
    private final TUserExtendInfo mData;

    public SelfUserExtendInfoChangedEvent(@NonNull TUserExtendInfo data) {
        mData = data;
    }

    @NonNull
    public TUserExtendInfo getData() {
        return mData;
    }
}
