/*
 * Generic envelope extended by every notification class here, holding an int type, a long time and
 * a payload of type T; all three are mutable and unchecked.
 */
package com.evdarex.datacenter.notify;

public class BaseNotify<T> {
    private int type;
    private long time;
    private T data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
