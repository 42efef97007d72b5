/*
 * Room entity for userDressInfo: each row links a user to one dress item by dress type and dress
 * id, together with an end time.
 */
package com.evdarex.datacenter.db.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "userDressInfo")
public class TUserDressInfo {
    @PrimaryKey(autoGenerate = true)
    private long id;
    private long userId;
    private int dressType;
    private long dressId;
    private long dressEndTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getDressType() {
        return dressType;
    }

    public void setDressType(int dressType) {
        this.dressType = dressType;
    }

    public long getDressId() {
        return dressId;
    }

    public void setDressId(long dressId) {
        this.dressId = dressId;
    }

    public long getDressEndTime() {
        return dressEndTime;
    }

    public void setDressEndTime(long dressEndTime) {
        this.dressEndTime = dressEndTime;
    }
}
