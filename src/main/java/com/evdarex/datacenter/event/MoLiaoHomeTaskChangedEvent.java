/*
 * Immutable event that holds a non-null MoLiaoHomeTaskInfo, set once in the constructor and read
 * through getData, without extending BaseDataEvent.
 */
package com.evdarex.datacenter.event;

import androidx.annotation.NonNull;

import com.evdarex.datacenter.manager.task.MoLiaoHomeTaskInfo;

public class MoLiaoHomeTaskChangedEvent {
    @NonNull
    private final MoLiaoHomeTaskInfo mData;

    public MoLiaoHomeTaskChangedEvent(@NonNull MoLiaoHomeTaskInfo data) {
        mData = data;
    }

    @NonNull
    public MoLiaoHomeTaskInfo getData() {
        return mData;
    }
}
