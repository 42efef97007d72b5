package com.evdarex.uikit.lifecycle;

import androidx.lifecycle.MutableLiveData;

/**
 * LiveData that keeps the latest posted value readable at once, so a change can build on the
 * previous one before that reached the main thread.
 */
public class HoldMutableLiveData<T> extends MutableLiveData<T> {
    private volatile T mPostValue;

    public HoldMutableLiveData(T value) {
        super(value);
        mPostValue = value;
    }

    @Override
    public void postValue(T value) {
        mPostValue = value;
        super.postValue(value);
    }

    public T getPostValue() {
        return mPostValue;
    }
}
