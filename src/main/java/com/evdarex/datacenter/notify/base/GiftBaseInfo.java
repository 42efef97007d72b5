/*
 * Gift reference reduced to a long id, with both a getter and a setter.
 */
package com.evdarex.datacenter.notify.base;

public class GiftBaseInfo {
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
