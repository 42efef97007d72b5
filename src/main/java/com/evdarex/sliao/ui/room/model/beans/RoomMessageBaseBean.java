/*
 * Base of the room message beans: an id and a time shared by every subclass, with plain accessors.
 */
package com.evdarex.sliao.ui.room.model.beans;

public class RoomMessageBaseBean {
    private long id;
    private long time;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
