package com.evdarex.uikit.lifecycle;

import androidx.lifecycle.MutableLiveData;

import java.util.Objects;

/**
 * LiveData that only posts a value that differs from the last one posted, so observers are not
 * told the same value twice.
 */
public class DiffMutableLiveData<T> extends MutableLiveData<T> {
    private final Object mLock = new Object();
    private T mDiffValue;

    public DiffMutableLiveData() {
        super();
    }

    public DiffMutableLiveData(T value) {
        super(value);
        mDiffValue = value;
    }

    public void postDiffValue(T value) {
        synchronized (mLock) {
            if (Objects.equals(mDiffValue, value)) {
                return;
            }
            mDiffValue = value;
        }
        postValue(value);
    }

    /**
     * The last value handed to postDiffValue, even if it has not reached the main thread yet.
     */
    public T getDiffValue() {
        synchronized (mLock) {
            return mDiffValue;
        }
    }
}
