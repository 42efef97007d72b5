/*
 * Immutable event that holds a non-null MoLiaoChatTaskInfo, set once in the constructor and read
 * through getData, without extending BaseDataEvent.
 */
package com.evdarex.datacenter.event;

import androidx.annotation.NonNull;

import com.evdarex.datacenter.manager.task.MoLiaoChatTaskInfo;

public class MoLiaoChatTaskChangedEvent {
    @NonNull
    private final MoLiaoChatTaskInfo mData;

    public MoLiaoChatTaskChangedEvent(@NonNull MoLiaoChatTaskInfo data) {
        mData = data;
    }

    @NonNull
    public MoLiaoChatTaskInfo getData() {
        return mData;
    }
}
