/*
 * Immutable generic holder for one payload; subclasses fix the payload type T.
 */
package com.evdarex.datacenter.event;

public class BaseDataEvent<T> {
    private final T data;

    public BaseDataEvent(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
