/*
 * A task log row: id, description, a number and a time, with plain accessors.
 */
package com.evdarex.sliao.ui.room.model.beans;

public class RoomTaskLogBean {
    private long id;
    private String desc;
    private long num;
    /**
     * The time is a long, like the time field of RoomMessageBaseBean.
     */
    private long time;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getNum() {
        return num;
    }

    public void setNum(long num) {
        this.num = num;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
