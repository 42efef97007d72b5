/*
 * Immutable event that holds a non-null TUser, set once in the constructor and read through
 * getData, outside BaseDataEvent.
 */
package com.evdarex.datacenter.event;

import androidx.annotation.NonNull;

import com.evdarex.datacenter.db.entity.TUser;

public class SelfUserInfoChangedEvent {
    @NonNull
    private final TUser mData;

    public SelfUserInfoChangedEvent(@NonNull TUser data) {
        mData = data;
    }

    @NonNull
    public TUser getData() {
        return mData;
    }
}
