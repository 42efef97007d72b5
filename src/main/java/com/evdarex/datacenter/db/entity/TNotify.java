/*
 * Room entity for the notify table: one row per notification with a type code, a time, a read flag
 * and its payload kept as a String.
 */
package com.evdarex.datacenter.db.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "notify")
public class TNotify {
    @PrimaryKey(autoGenerate = true)
    private Long id;
    private int type;
    private long time;
    private String data;
    private boolean isRead;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        this.isRead = read;
    }
}
